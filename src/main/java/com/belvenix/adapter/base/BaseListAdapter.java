/*
 * Backs a ListView with its own copy of the items, plus an optional trailing loading row. When
 * showFooter is set, getCount adds one row and getItemViewType reports type 0 for it. getView
 * draws type 0 as a progress spinner; every other position gets a holder from the subclass's
 * createViewHolder, which is tagged with its item and filled by bindView. Each row's layout comes
 * either from the single layoutResId or from an ItemTypeSupport. The add methods keep items free
 * of duplicates by equals and refresh the list after each change.
 */
package com.belvenix.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseListAdapter<T, H extends AdapterViewHolder> extends BaseAdapter {
    protected static final String TAG = BaseListAdapter.class.getSimpleName();
    protected final List<T> items;
    protected final Context context;
    protected int layoutResId;
    protected ItemTypeSupport<T> typeSupport;
    protected boolean showFooter = false;


    public BaseListAdapter(Context context, int layoutResId, List<T> items) {
        // The list passed in is copied, so later changes to the caller's list do not show here;
        // null gives an empty list.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    public BaseListAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseListAdapter(Context context, ArrayList<T> items, ItemTypeSupport<T> itemTypeSupport) {
        // This constructor leaves layoutResId at 0, so row layouts come only from the
        // ItemTypeSupport.
        typeSupport = itemTypeSupport;
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        this.context = context;
    }

    protected abstract void bindView(H holder, T item);

    /**
     * ListView正在加载更多，出现在列表底部。
     */
    private View getLoadingView(View convertView, ViewGroup parent) {
        // The spinner view is built once and reused whenever the list hands back a recycled view
        // for the footer row.
        if (convertView == null) {
            FrameLayout layout = new FrameLayout(context);
            layout.setForegroundGravity(Gravity.CENTER);
            ProgressBar progressBar = new ProgressBar(context);
            layout.addView(progressBar);
            convertView = layout;
        }
        return convertView;
    }

    /**
     * 添加一个元素
     */
    public void add(T data) {
        if (data != null) {
            // Null and already-present items (by equals) are ignored, and no refresh happens then.
            if (!items.contains(data)) {
                items.add(data);
                notifyDataSetChanged();
            }
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * 往特定位置，添加一组元素
     */
    public void addAll(int position, List<T> items) {
        if (items != null && items.size() != 0) {
            this.items.addAll(position, items);
            // Duplicates are removed through a LinkedHashSet, which keeps the first occurrence in
            // order; items [a,b] with addAll(0,[b,c]) become [b,c,a,b] and then [b,c,a].
            Set set = new LinkedHashSet();
            set.addAll(this.items);
            this.items.clear();
            this.items.addAll(set);
            notifyDataSetChanged();
        }
    }

    public void remove(T data) {
        items.remove(data);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items != null && items.size() != 0) {
            this.items.addAll(items);
            Set set = new LinkedHashSet();
            set.addAll(this.items);
            this.items.clear();
            this.items.addAll(set);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return items.size() + (showFooter ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        // The footer position past the last item yields null.
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (showFooter) {
            if (typeSupport != null) {
                // Position items.size() is the footer only when showFooter is set; getView always
                // draws type 0 as the loading row, whatever position returns it.
                return position >= items.size() ? 0 : typeSupport.getItemViewType(position, items.get(position));
            } else {
                return position >= items.size() ? 0 : 1;
            }
        } else {
            return typeSupport != null ? typeSupport.getItemViewType(position, items.get(position))
                    : (position >= items.size() ? 0 : 1);
        }
    }

    protected abstract H createViewHolder(int position, View view, ViewGroup parent);


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // 正在加载
        if (getItemViewType(position) == 0) {
            return getLoadingView(view, parent);
        } else {
            H viewHolder = createViewHolder(position, view, parent);
            T item = getItem(position);
            viewHolder.setTag(item);
            bindView(viewHolder, item);
            return viewHolder.getConvertView();
        }
    }

    @Override
    public int getViewTypeCount() {
        // One type is added for the footer on top of the ItemTypeSupport's own types; without it
        // there are two types, the footer and one item type.
        return typeSupport != null ? typeSupport.getViewTypeCount() + 1 : 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Makes the footer row unselectable.
        return position < items.size();
    }
}
