/*
 * Opens the store listing for this app and sends broadcasts that carry only an action.
 */
package com.belvenix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用市场评分，及发送应用内广播.
 */
public class AppRater {

    /**
     * 打开应用市场的本应用页面.
     */
    public static void rate(Activity activity) {
        // The market URI needs an installed app that handles it; when none is installed,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void sendBroadcast(Context context, String action) {
        // The intent carries only the action, with no extras and no target package.
        context.sendBroadcast(new Intent(action));
    }
}
