/*
 * Builds plain text and hands it to the system share chooser titled 分享到; both share overloads end
 * in send.
 */
package com.belvenix.util;

import android.app.Activity;
import android.content.Intent;

import com.belvenix.cutv.R;

/**
 * 分享：调用系统分享面板.
 */
public class ShareHelper {

    /**
     * 分享本应用.
     */
    public static void share(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        // The app share text is the app name followed by its market link.
        send(activity, appName, appName + " market://details?id=" + activity.getPackageName());
    }

    /**
     * 分享文章：标题、摘要和链接（系统分享面板只发文字，图片地址不附带）.
     */
    public static void share(Activity activity, String url, String imageUrl, String title, String text) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(title)) {
            sb.append(title).append('\n');
        }
        // Text is skipped when it is empty or equal to the title, so the title never appears
        // twice; for example, title "A" with text "A" gives "A\n" followed by the url.
        if (!StringUtils.isEmpty(text) && !text.equals(title)) {
            sb.append(text).append('\n');
        }
        // The url always ends the message, even when the title and text are both empty.
        sb.append(url);
        send(activity, title, sb.toString());
    }

    private static void send(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
