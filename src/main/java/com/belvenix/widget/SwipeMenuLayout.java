/*
 * LinearLayout holding two flags, exclusive and swipeEnable, both true by default; their setters
 * return this so calls can be chained.
 */
package com.belvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 侧滑菜单条目的根布局；只保存开关（侧滑手势本身没有实现，使用它的适配器没有调用者）.
 */
public class SwipeMenuLayout extends LinearLayout {

    private boolean exclusive = true;
    private boolean swipeEnable = true;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否同一时间只允许打开一个菜单.
     */
    public SwipeMenuLayout setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
        return this;
    }

    public SwipeMenuLayout setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        return this;
    }
}
