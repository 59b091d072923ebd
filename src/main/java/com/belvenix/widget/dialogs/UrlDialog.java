/*
 * Shows a list dialog titled with the url, offering to copy it to the clipboard with a
 * confirmation toast or to open it through an ACTION_VIEW intent.
 */
package com.belvenix.widget.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvenix.util.ToastUtils;

/**
 * 长按网页链接时弹出：复制链接或在浏览器中打开.
 */
public class UrlDialog {

    private final Activity activity;
    private final String url;

    public UrlDialog(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(url)
                .setItems(new String[]{"复制链接", "在浏览器中打开"}, (dialog, which) -> {
                    // Item 0 is copy; any other index, here only 1, opens the link.
                    if (which == 0) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
                        ToastUtils.show(activity, "链接已复制");
                    } else {
                        // If no installed app handles the parsed Uri, startActivity throws
                        // ActivityNotFoundException.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }
}
