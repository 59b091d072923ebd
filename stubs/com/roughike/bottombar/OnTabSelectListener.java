// Stand-in for the BottomBar library (com.roughike:bottombar): the tab selection callback.
package com.roughike.bottombar;

/**
 * 标签选中回调，参数是选中标签（子视图）的id.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
