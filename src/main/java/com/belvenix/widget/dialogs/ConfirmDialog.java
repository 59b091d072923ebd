/*
 * Wraps an AlertDialog created once in the constructor with its title; the message and buttons are
 * set on it afterwards, before show. A button click runs that button's optional listener, and
 * AlertDialog closes itself after a button click.
 */
package com.belvenix.widget.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 确认对话框：标题、内容和确定/取消按钮；按钮点击后对话框关闭并通知监听器.
 */
public class ConfirmDialog {

    /**
     * 按钮点击监听.
     */
    public interface OnButtonClickListener {
        void onClick();
    }

    private final Activity activity;
    private final AlertDialog dialog;

    public ConfirmDialog(Activity activity, int titleRes) {
        // The resource constructor resolves the title string and delegates, so both constructors
        // build the same dialog.
        this(activity, activity.getString(titleRes));
    }

    public ConfirmDialog(Activity activity, String title) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity).setTitle(title).create();
    }

    public void setMessage(int messageRes) {
        dialog.setMessage(activity.getString(messageRes));
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    /**
     * 设置确定和取消按钮，监听器可为 null（只关闭对话框）.
     */
    public void setButtons(int positiveRes, int negativeRes, OnButtonClickListener positive, OnButtonClickListener negative) {
        setPositiveButton(positiveRes, positive);
        setButton(DialogInterface.BUTTON_NEGATIVE, negativeRes, negative);
    }

    public void setPositiveButton(int textRes, OnButtonClickListener listener) {
        setButton(DialogInterface.BUTTON_POSITIVE, textRes, listener);
    }

    private void setButton(int which, int textRes, OnButtonClickListener listener) {
        // The listener is null-checked inside the click handler, so a null listener just closes
        // the dialog; setting the same button again replaces its text and handler.
        dialog.setButton(which, activity.getString(textRes), (d, w) -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
