/*
 * Fills news list rows by view type. The title and date are shown in every handled type, and
 * images go into one cover slot or into two or three image slots. A read item's title is gray and
 * an unread one uses the theme title color. When swipeEnabled is set, each row also turns into a
 * swipe menu with a delete button.
 */
package com.belvenix.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.belvenix.cutv.R;
import com.belvenix.entity.NewsResponse;
import com.belvenix.util.StringUtils;
import com.belvenix.widget.SwipeMenuLayout;

public class NewsListAdapter extends BaseMultiItemQuickAdapter<NewsResponse.NewsData, QuickAdapterHelper> {
    /**
     * This activity loads the images and resolves the title color.
     */
    private Activity activity;

    protected void convertNews(QuickAdapterHelper helper, NewsResponse.NewsData data) {
        if (data != null) {
            // swipeEnabled is false unless it is set. When it is true, the row view must be a
            // SwipeMenuLayout for the cast to succeed, and taps on content and btnDelete go to the
            // adapter's child-click callback.
            if (swipeEnabled) {
                ((SwipeMenuLayout) helper.itemView).setExclusive(false).setSwipeEnable(swipeEnabled);
                helper.addOnClickListener(R.id.content);
                helper.addOnClickListener(R.id.btnDelete);
            }
            int gray = Color.GRAY;
            // The view types not listed here get no binding beyond the swipe setup above.
            switch (helper.getItemViewType()) {
                case 0:
                case 3:
                case 4:
                    // Types 0, 3 and 4 share the single-cover layout. The mark icon is shown only
                    // when newstype is 4.
                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.date);
                    helper.setImage(activity, R.id.item_iv_cover, data.img);
                    // A read title is gray and an unread one uses tv_title_color. The other cases
                    // write the same rule with the condition inverted.
                    helper.setTextColor(R.id.item_tv_title, data.isRead ? gray : ContextCompat.getColor(activity, R.color.tv_title_color));
                    helper.setVisible(R.id.item_iv_mark, data.newstype == 4);
                    break;
                case 1:

                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.date);
                    helper.setTextColor(R.id.item_tv_title, !data.isRead ? ContextCompat.getColor(activity, R.color.tv_title_color) : gray);
                    // Up to three images fill slots in order, and each slot is set only when the
                    // list is long enough. With 2 images, slots 01 and 02 are set and slot 03 is
                    // not touched in this call.
                    if (data.imgdata != null && data.imgdata.size() != 0) {
                        if (data.imgdata.size() > 0)
                            helper.setImage(activity, R.id.item_iv_01, data.imgdata.get(0).image);
                        if (data.imgdata.size() > 1)
                            helper.setImage(activity, R.id.item_iv_02, data.imgdata.get(1).image);
                        if (data.imgdata.size() > 2)
                            helper.setImage(activity, R.id.item_iv_03, data.imgdata.get(2).image);
                    }
                    break;
                case 2://图文ViewType
                    helper.setText(R.id.item_tv_title, data.title).setText(R.id.item_tv_time, data.date);
                    helper.setImage(activity, R.id.item_iv_cover, data.img);
                    helper.setTextColor(R.id.item_tv_title, !data.isRead ? ContextCompat.getColor(activity, R.color.tv_title_color) : gray);
                    break;
                case 10:
                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.date);
                    helper.setTextColor(R.id.item_tv_title, !data.isRead ? ContextCompat.getColor(activity, R.color.tv_title_color) : gray);
                    // The mark icon shows only when ishotnews is 1. The subscript label is shown
                    // with its text when non-empty and hidden otherwise.
                    helper.setVisible(R.id.item_iv_mark, data.ishotnews == 1);
                    if (!StringUtils.isEmpty(data.subscript)) {
                        helper.setVisible(R.id.tv_mark, true);
                        helper.setText(R.id.tv_mark, data.subscript);
                    } else {
                        helper.setVisible(R.id.tv_mark, false);
                    }
                    // Images are set only when imglist has at least 2 entries. Entries beyond the
                    // second are ignored, and with fewer than 2 neither slot is set.
                    if (data.imglist!=null && data.imglist.size()>=2) {
                        helper.setImage(activity, R.id.item_iv_01, data.imglist.get(0));
                        helper.setImage(activity, R.id.item_iv_02, data.imglist.get(1));
                    }
                    break;
                case 11://三图ViewType
                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.date);
                    helper.setTextColor(R.id.item_tv_title, !data.isRead ? ContextCompat.getColor(activity, R.color.tv_title_color) : gray);
                    helper.setVisible(R.id.item_iv_mark, data.ishotnews == 1);
                    if (!StringUtils.isEmpty(data.subscript)) {
                        helper.setVisible(R.id.tv_mark, true);
                        helper.setText(R.id.tv_mark, data.subscript);
                    } else {
                        helper.setVisible(R.id.tv_mark, false);
                    }
                    // This is the three-image form of the case above. It needs at least 3 entries
                    // in imglist, and otherwise no slot is set.
                    if (data.imglist!=null && data.imglist.size()>=3) {
                        helper.setImage(activity, R.id.item_iv_01, data.imglist.get(0));
                        helper.setImage(activity, R.id.item_iv_02, data.imglist.get(1));
                        helper.setImage(activity, R.id.item_iv_03, data.imglist.get(2));
                    }

                    break;
            }
        }
    }

    @Override
    protected void convert(QuickAdapterHelper helper, NewsResponse.NewsData item) {
        convertNews(helper, item);
    }

    /**
     * This stays false unless it is set, and in that case no swipe setup happens in convertNews.
     */
    private boolean swipeEnabled;

    protected NewsListAdapter(Activity activity) {
        // The adapter starts with no data, and each item's type picks its row layout.
        super(null);
        this.activity = activity;
    }
}
