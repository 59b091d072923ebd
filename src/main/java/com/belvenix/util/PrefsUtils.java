/*
 * Wraps SharedPreferences; the file name is passed on each call and private mode is always used,
 * and writes use apply, so they persist asynchronously.
 */
package com.belvenix.util;

import android.content.Context;

/**
 * SharedPreferences 读写，按文件名分组.
 */
public class PrefsUtils {

    /**
     * 未保存时返回空字符串.
     */
    public static String getString(Context context, String name, String key) {
        // A missing key reads as an empty string, never null, so callers cannot tell a missing key
        // from a stored empty value.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
