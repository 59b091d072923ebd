package com.belvenix.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.belvenix.util.ImageLoaderUtils;

/**
 * Holder type for these adapters; each declares it as its holder type, so the base adapter creates
 * it for every row. Setters return this for chaining.
 */
public class QuickAdapterHelper extends BaseViewHolder {
    public QuickAdapterHelper(View view) {
        super(view);
    }

    public QuickAdapterHelper setImage(Activity activity, int viewId, String url) {
        ImageLoaderUtils.loadImage(activity, url, (ImageView) getView(viewId));
        return this;
    }
    public QuickAdapterHelper setImageWithPlaceholder(Activity activity, int viewId, String url, int placeHolder) {
        ImageLoaderUtils.loadImageWithPlaceholder(activity, url, (ImageView) getView(viewId),placeHolder);
        return this;
    }
}
