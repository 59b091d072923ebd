/*
 * Fills the rows of a subscription detail list by view type, using the created time as the date.
 * Types 3 and the default show a single cover taken from the first photo, and type 2 shows up to
 * three images from images. Types 10 and 11 show two or three photos. When swipeEnabled is set,
 * each row also becomes a swipe menu with a delete button.
 */
package com.belvenix.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.belvenix.cutv.R;
import com.belvenix.entity.SubscriptionDetailResponse;
import com.belvenix.widget.SwipeMenuLayout;

public class SubscriptionDetailAdapter extends BaseMultiItemQuickAdapter<SubscriptionDetailResponse.DataBean, QuickAdapterHelper> {
    private Activity activity;

    protected void convertItem(QuickAdapterHelper helper, SubscriptionDetailResponse.DataBean data) {
        if (data != null) {
            // The row view must be a SwipeMenuLayout when swipe is enabled. Taps on content and
            // btnDelete then go to the adapter's child-click callback.
            if (swipeEnabled) {
                ((SwipeMenuLayout) helper.itemView).setExclusive(false).setSwipeEnable(swipeEnabled);
                helper.addOnClickListener(R.id.content);
                helper.addOnClickListener(R.id.btnDelete);
            }
            switch (helper.getItemViewType()) {
                // This case needs a non-null photo list with at least one entry, because the cover
                // is photo.get(0).
                case 3:
                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.created);
                    helper.setImage(activity, R.id.item_iv_cover, data.photo.get(0));
                    break;
                case 2:
                    helper.setText(R.id.item_tv_title, data.title).setText(R.id.item_tv_time, data.created);
                    // Slots are filled from images, not photo, each only when the list reaches it.
                    // Two images set slots 01 and 02.
                    if (data.images != null&&data.images.size()!=0) {
                        if (data.images.size() > 0)
                            helper.setImage(activity, R.id.item_iv_01, data.images.get(0).image);
                        if (data.images.size() > 1)
                            helper.setImage(activity, R.id.item_iv_02, data.images.get(1).image);
                        if (data.images.size() > 2)
                            helper.setImage(activity, R.id.item_iv_03, data.images.get(2).image);
                    }
                    break;
                case 10:
                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.created);
                    // Photos are set only when there are at least 2, and only the first 2 are
                    // used. With fewer, neither slot is set.
                    if (data.photo != null && data.photo.size() >= 2) {
                        helper.setImage(activity, R.id.item_iv_01, data.photo.get(0));
                        helper.setImage(activity, R.id.item_iv_02, data.photo.get(1));
                    }
                    break;
                case 11://三图ViewType
                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.created);
                    // This case needs at least 3 photos, otherwise no image slot is set. Any
                    // photos beyond the third are ignored.
                    if (data.photo != null && data.photo.size() >= 3) {
                        helper.setImage(activity, R.id.item_iv_01, data.photo.get(0));
                        helper.setImage(activity, R.id.item_iv_02, data.photo.get(1));
                        helper.setImage(activity, R.id.item_iv_03, data.photo.get(2));
                    }

                    break;
                default:
                    // Any other type uses the single-cover layout with the mark hidden. Like type
                    // 3, it needs at least one photo.
                    helper.setText(R.id.item_tv_title, data.title)
                            .setText(R.id.item_tv_time, data.created);
                    helper.setImage(activity, R.id.item_iv_cover, data.photo.get(0));
                    helper.setVisible(R.id.item_iv_mark,false);
                    break;
            }
        }
    }

    @Override
    protected void convert(QuickAdapterHelper helper, SubscriptionDetailResponse.DataBean item) {
        convertItem(helper, item);
    }

    /**
     * This is false unless it is set, and in that case convertItem skips the swipe setup.
     */
    private boolean swipeEnabled;

    protected SubscriptionDetailAdapter(Activity activity) {
        // The adapter starts with no data, and each item's type picks its row layout.
        super(null);
        this.activity = activity;
    }
}
