/*
 * Supplies the holder for BaseListAdapter using AdapterViewHolder, so subclasses only write
 * bindView.
 */
package com.belvenix.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class SimpleListAdapter<T> extends BaseListAdapter<T, AdapterViewHolder> {

    public SimpleListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public SimpleListAdapter(Context context, ArrayList<T> items, ItemTypeSupport<T> itemTypeSupport) {
        super(context, items, itemTypeSupport);
    }

    @Override
    protected AdapterViewHolder createViewHolder(int position, View view, ViewGroup parent) {
        // With an ItemTypeSupport the layout is chosen per item; AdapterViewHolder.get reuses the
        // recycled view's holder only when its layout id matches.
        return typeSupport == null ? AdapterViewHolder.get(context, view, parent, layoutResId, position) :
                AdapterViewHolder.get(context, view, parent, typeSupport.getLayoutId(position, items.get(position)), position);
    }

}
