/*
 * Builds a title bar entirely in code: a back button on the left, a centred single-line white
 * title and an action button on the right, with both buttons hidden at first. Callers reveal the
 * buttons with showLeftButton and showActionButton and wire their clicks separately.
 * setCustomLayout swaps the title for any view, and reset returns the bar to a plain title with
 * the action hidden. Only one custom view is held at a time, tracked in customView so it can be
 * removed later.
 */
package com.belvenix.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenix.cutv.R;
import com.belvenix.util.DensityUtils;

/**
 * 标题栏：左侧返回按钮、居中标题、右侧一个动作按钮（文字或图标）.
 */
public class TitleBar extends RelativeLayout {

    private final ImageView leftButton;
    private final TextView titleView;
    private final TextView actionButton;
    private View customView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background given in layout XML wins; the theme colour is only a fallback.
        if (getBackground() == null) {
            setBackgroundResource(R.color.theme_color);
        }
        // 48dp minimum height; both buttons match the parent's height so their touch area fills
        // the bar.
        setMinimumHeight(DensityUtils.dipToPx(context, 48));
        int padding = DensityUtils.dipToPx(context, 12);

        leftButton = new ImageView(context);
        leftButton.setImageResource(R.drawable.ic_action_back);
        leftButton.setPadding(padding, 0, padding, 0);
        leftButton.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, leftParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        actionButton = new TextView(context);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setPadding(padding, 0, padding, 0);
        actionButton.setVisibility(GONE);
        LayoutParams actionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        addView(actionButton, actionParams);
    }

    public void showLeftButton() {
        leftButton.setVisibility(VISIBLE);
    }

    public void setLeftAction(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 用自定义视图代替标题文字，reset() 恢复.
     */
    public void setCustomLayout(View view) {
        // Removing the previous custom view first keeps repeated calls from stacking several views
        // in the centre.
        if (customView != null) {
            removeView(customView);
        }
        customView = view;
        titleView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
    }

    /**
     * 设置动作按钮，resId 为字符串时显示文字，为图片时显示图标.
     */
    public void setAction(int resId, OnClickListener listener) {
        // The resource's type name decides the display: a drawable or mipmap id becomes a left
        // icon, and anything else goes to setText, which expects a string resource.
        String type = getResources().getResourceTypeName(resId);
        if ("drawable".equals(type) || "mipmap".equals(type)) {
            // Clearing whatever the other mode set lets one button switch between icon and text
            // across calls.
            actionButton.setText(null);
            actionButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        } else {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            actionButton.setText(resId);
        }
        // The click listener is attached here, but the button stays hidden until showActionButton
        // is called.
        actionButton.setOnClickListener(listener);
    }

    public void showActionButton() {
        actionButton.setVisibility(VISIBLE);
    }

    /**
     * 恢复初始状态：去掉自定义视图，显示标题，隐藏动作按钮.
     */
    public void reset() {
        // reset leaves the back button's visibility and every click listener as they were.
        if (customView != null) {
            removeView(customView);
            customView = null;
        }
        titleView.setVisibility(VISIBLE);
        actionButton.setVisibility(GONE);
    }
}
