/*
 * Fills the rows of a special-topic list by view type. Types 0 and 3 show a single cover with an
 * optional mark, type 1 shows up to three images, type 2 shows an image and text, and type 11
 * shows only a category name. Unlike the news list, titles are not colored by read state and there
 * is no swipe menu. The activity is used for image loading.
 */
package com.belvenix.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.belvenix.cutv.R;
import com.belvenix.entity.NewsSpecialResponse;

public class SpecialAdapter extends BaseMultiItemQuickAdapter<NewsSpecialResponse.NewsData, QuickAdapterHelper> {
    private Activity activity;

    protected void convertNews(QuickAdapterHelper helper, NewsSpecialResponse.NewsData data) {
        if (data != null) {
            switch (helper.getItemViewType()) {
                case 0:
                case 3:
                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.date);
                    helper.setImage(activity, R.id.item_iv_cover, data.img);
                    // The mark icon is shown only for newstype 4.
                    helper.setVisible(R.id.item_iv_mark, data.newstype == 4);
                    break;
                case 1:

                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.date);
                    // Slots are filled in order only as far as the list reaches. For example, a
                    // single image sets only slot 01.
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
                    break;
                case 11:
                    // Type 11 rows show only the category name in tv_title, without the usual
                    // title and date views.
                    helper.setText(R.id.tv_title, data.catname);
                    break;
            }
        }
    }

    @Override
    protected void convert(QuickAdapterHelper helper, NewsSpecialResponse.NewsData item) {
        convertNews(helper, item);
    }

    protected SpecialAdapter(Activity activity) {
        // The adapter starts with no data.
        super(null);
        this.activity = activity;
    }
}
