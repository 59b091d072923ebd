/*
 * Horizontal bar that builds its comment icon and count label in code, right-aligned and
 * vertically centred with 8dp padding. A click on the icon goes to the registered
 * OnCommentIconClickListener when one is set. The count starts at 0 and is replaced through
 * setCommentCount. setCommentTarget only records the two ids, and the lifecycle hooks do nothing.
 */
package com.belvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvenix.util.DensityUtils;

/**
 * 评论栏：评论图标和评论数，点击图标通知监听器（进入评论列表）.
 */
public class CommentLayout extends LinearLayout {

    /**
     * 评论图标点击监听.
     */
    public interface OnCommentIconClickListener {
        void onCommentIconClick();
    }

    private final TextView countView;
    private String catId;
    private String groupId;
    private OnCommentIconClickListener listener;

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        int padding = DensityUtils.dipToPx(context, 8);
        setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.sym_action_chat);
        icon.setContentDescription("评论");
        // The listener field is read at click time, so it can be set or swapped after
        // construction.
        icon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCommentIconClick();
            }
        });
        addView(icon);

        countView = new TextView(context);
        // Half the bar padding, 4dp, separates the count from the icon.
        countView.setPadding(padding / 2, 0, 0, 0);
        addView(countView);
        // Shows "0" until a real count is set.
        setCommentCount(0);
    }

    /**
     * 评论所属的栏目和内容.
     */
    public void setCommentTarget(String catId, String groupId) {
        this.catId = catId;
        this.groupId = groupId;
    }

    public void setCommentCount(int count) {
        countView.setText(String.valueOf(count));
    }

    public void setOnCommentIconClickListener(OnCommentIconClickListener listener) {
        this.listener = listener;
    }

    /**
     * 页面可见；评论栏在可见期间不占用资源，无需处理.
     */
    public void onActivityStart() {
    }

    /**
     * 页面不可见.
     */
    public void onActivityStop() {
    }
}
