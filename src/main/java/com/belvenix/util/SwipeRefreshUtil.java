/*
 * Gives every SwipeRefreshLayout passed in the same two-colour spinner, the theme colour then
 * orange, from colour resources.
 */
package com.belvenix.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.belvenix.cutv.R;

/**
 * 下拉刷新控件统一样式.
 */
public class SwipeRefreshUtil {

    public static void setup(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.orange_color);
    }
}
