// Stand-in for the BottomBar library (com.roughike:bottombar): a LinearLayout whose child views
// (declared in the layout) are the tabs.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部标签栏：点击子视图即选中该标签，并把它的id报给OnTabSelectListener.
 */
public class BottomBar extends LinearLayout {
    private OnTabSelectListener onTabSelectListener;
    private int selectedTabId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(v -> selectTab(v.getId()));
        }
        // 初始选中第一个标签
        if (getChildCount() > 0) {
            markSelected(getChildAt(0).getId());
        }
    }

    /**
     * 设置监听器，并立即报告当前选中的标签.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && selectedTabId != View.NO_ID) {
            listener.onTabSelected(selectedTabId);
        }
    }

    private void selectTab(int tabId) {
        // Here a click on the selected tab reports it again; the library reports only a change,
        // sending repeats to its reselect listener.
        markSelected(tabId);
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }

    private void markSelected(int tabId) {
        selectedTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(tab.getId() == tabId);
        }
    }
}
