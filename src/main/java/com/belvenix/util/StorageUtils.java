/*
 * Returns the absolute path of the application's cache directory, taken from the MyApplication
 * instance.
 */
package com.belvenix.util;

import com.belvenix.app.MyApplication;

/**
 * 存储路径.
 */
public class StorageUtils {

    /**
     * 应用缓存目录.
     */
    public static String getCachePath() {
        return MyApplication.getInstance().getCacheDir().getAbsolutePath();
    }
}
