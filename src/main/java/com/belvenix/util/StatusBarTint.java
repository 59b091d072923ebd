/*
 * Colors the status bar area by adding a plain View straight to the window's DecorView, sized to
 * the system status bar height and pinned to the top. The constructor adds the view hidden;
 * setTintEnabled shows it and setTintResource paints it.
 */
package com.belvenix.util;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在 DecorView 顶部加一个状态栏高度的色块.
 */
public class StatusBarTint {

    private final Activity activity;
    private final View tintView;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
        tintView = new View(activity);
        // FrameLayout params with Gravity.TOP pin the strip to the top edge of the DecorView.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity), Gravity.TOP);
        tintView.setLayoutParams(params);
        // 默认不显示，setTintEnabled(true) 后显示
        tintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
    }

    public void setTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintResource(int colorRes) {
        tintView.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform dimen is missing, getIdentifier returns 0 and the strip gets zero
        // height.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
