package com.belvenix.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.belvenix.cutv.R;

/**
 * loading显示
 */
public class LoadingDialog {

    private Dialog dialog;
    private static LoadingDialog instance;

    /**
     * Returns the shared instance, creating it for this activity when there is none. A cancel or
     * dismissLoading drops it, so the next call creates one for the activity that asks.
     */
    public static LoadingDialog getInstance(Activity activity) {
        if (instance == null) {

            synchronized (LoadingDialog.class) {

                if (instance == null) {
                    instance = new LoadingDialog(activity);
                }
            }

        }

        return instance;
    }

    public LoadingDialog(Activity activity) {
        initDialog(activity);
    }

    /**
     * The dialog is shown as soon as it is built.
     */
    private void initDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.loading, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // After a cancel or dismissLoading the shared instance is dropped, so no activity
                // is kept once its dialog is gone.
                LoadingDialog.this.dialog = null;
                instance = null;
            }
        });
        dialog.show();
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            instance = null;
        }
    }

    public void showLoading() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

}
