/*
 * ListView that listens to its own scrolling and asks for the next page when the end of the list
 * comes into view. The caller owns the loading cycle: startLoading before fetching so further
 * scroll events do not fire again, finishLoading when the page arrives, setPageEnable(false) when
 * no pages remain, and reset to start over from page one. The footer, a small spinner with text,
 * is added and removed separately and is never added twice.
 */
package com.belvenix.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvenix.util.DensityUtils;

/**
 * 可分页的 ListView：底部“加载中”脚布局；分页可用且未在加载时，最后一行出现就通知加载下一页.
 */
public class PageableListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 滚动到底部、需要加载下一页.
     */
    public interface OnScrollPageListener {
        void onScrollPage();
    }

    private final LinearLayout footer;
    private boolean footerAdded;
    private boolean pageEnable = true;
    private boolean loading;
    private OnScrollPageListener onScrollPageListener;

    public PageableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dipToPx(context, 10);
        footer.setPadding(padding, padding, padding, padding);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        // The view is its own scroll listener; a later setOnScrollListener from outside would
        // replace it and stop paging.
        setOnScrollListener(this);
    }

    public void setOnScrollPageListener(OnScrollPageListener listener) {
        onScrollPageListener = listener;
    }

    public void setPageEnable(boolean enable) {
        pageEnable = enable;
    }

    public void addFooter() {
        if (!footerAdded) {
            // Added with null data and not selectable, so tapping the footer does not count as an
            // item click.
            addFooterView(footer, null, false);
            footerAdded = true;
        }
    }

    public void removeFooter() {
        if (footerAdded) {
            removeFooterView(footer);
            footerAdded = false;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        loading = true;
    }

    public void finishLoading() {
        loading = false;
    }

    /**
     * 从第一页重新开始：清除加载状态，分页重新可用.
     */
    public void reset() {
        loading = false;
        pageEnable = true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只在有数据行时才算“最后一行出现”，头尾布局不算
        int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (pageEnable && !loading && onScrollPageListener != null && rows > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onScrollPageListener.onScrollPage();
        }
    }
}
