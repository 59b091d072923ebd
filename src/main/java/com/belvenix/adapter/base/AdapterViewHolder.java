package com.belvenix.adapter.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.util.ImageLoaderUtils;

/**
 * 应用中适配器视图Holder.
 *
 */
public class AdapterViewHolder {
    /**
     * Holds the views of one inflated list row. It is stored as that row's tag, so a recycled row
     * hands back its holder and the same id-to-view cache.
     */
    public int layoutId;
    Object tag;
    private final SparseArray<View> views;
    private View convertView;
    private final Context context;
    private int position;

    /**
     * attachToRoot is false because the list attaches the row itself. Tagging the row with this
     * holder is what lets get() find the holder again on reuse.
     */
    protected AdapterViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.layoutId = layoutId;
        this.views = new SparseArray<>();
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.convertView.setTag(this);
    }


    /**
     * 获取 ViewHolder 实例.
     *
     * @param context     上下文环境
     * @param convertView 目标View
     * @param parent      布局 ViewGroup
     * @param layoutId    布局 ID
     * @param position    列表位置
     * @return BaseAdapterHelper
     */
    static AdapterViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                 int position) {
        // Reuses the holder kept on a recycled row. It builds a new one when there is no row, or
        // when the row was inflated from another layout, because binding into views of a different
        // layout would fail.
        AdapterViewHolder helper;
        if (convertView == null) {
            helper = new AdapterViewHolder(context, parent, layoutId, position);
        } else {
            helper = (AdapterViewHolder) convertView.getTag();
            if (helper.layoutId != layoutId) {
                helper = new AdapterViewHolder(context, parent, layoutId, position);
            } else {
                // Same layout, so only the position changes. The cached views still belong to this
                // row.
                helper.position = position;
            }
        }
        return helper;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param value  The text to put in the text view.
     * @return The BaseAdapterHelper for chaining.
     */
    public AdapterViewHolder setTextRes(int viewId, int value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * Will set the click listener of a view.
     *
     * @param viewId   The view id.
     * @param listener The click listener.
     * @return The BaseAdapterHelper for chaining.
     */
    public AdapterViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * Will set the text of a TextView.
     *
     * @param viewId The view id.
     * @param value  The text to put in the text view.
     * @return The BaseAdapterHelper for chaining.
     */
    public AdapterViewHolder setText(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * Will set the enabled state of a view.
     *
     * @param viewId     The view id.
     * @return The BaseAdapterHelper for chaining.
     */
    public AdapterViewHolder setEnabled(int viewId, boolean isenable) {
        View view = findView(viewId);
        view.setEnabled(isenable);
        return this;
    }

    /**
     * Loads an image into an image view.
     */
    public AdapterViewHolder loadImage(Fragment fragment, int viewId, String imageUrl) {
        ImageLoaderUtils.loadImageForFragment(fragment, imageUrl, (ImageView) findView(viewId));
        return this;
    }

    /**
     * Loads an image into an image view with a placeholder.
     */
    public AdapterViewHolder loadImage(Fragment fragment, int viewId, String imageUrl, int placeholderRes) {
        ImageLoaderUtils.loadImageForFragmentWithPlaceholder(fragment, imageUrl,
                (ImageView) findView(viewId), placeholderRes);
        return this;
    }

    public <T extends View> T getView(int viewId) {
        return findView(viewId);
    }

    /**
     * Sets the tag of the item.
     *
     * @param tag The tag of the item.
     */
    public void setTag(Object tag) {
        // Kept on the holder, not on the row view. The row's own tag must stay this holder for
        // get() to work.
        this.tag = tag;
    }

    /**
     * The position of the item in the list.
     *
     * @return The position parameter of the getView method you overrode.
     * @throws IllegalStateException If you didn't used the appropriate constructor in the BaseAdapter.
     */
    public int getPosition() {
        // -1 is the "no position" marker. get() always stores the caller's position, so this only
        // throws if a caller passed -1.
        if (position == -1) {
            throw new IllegalStateException(
                    "Use BaseAdapterHelper constructor "
                            + "with position if you need to retrieve the position.");
        }
        return position;
    }


    /**
     * Retrieve the view with the specified view id.
     *
     * @param viewId The id of the view to retrieve
     * @param <T>    T extends View
     * @return The view.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int viewId) {
        // Each id costs one findViewById per row; later calls hit the SparseArray. A lookup that
        // found nothing stores null, so it is repeated on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public AdapterViewHolder setTextColor(int viewId, int color) {
        TextView view = findView(viewId);
        // color is a color resource id, not an ARGB value. It is resolved through the context's
        // resources.
        view.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public AdapterViewHolder setHtmlText(int viewId, String htmlText) {
        TextView view = findView(viewId);
        view.setText(Html.fromHtml(htmlText));
        return this;
    }

    public AdapterViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

}
