/*
 * Reads facts about the running app: process name, package version and cache size. The two version
 * helpers share getPackageInfo, and every method turns a failure into a fallback value instead of
 * throwing.
 */
package com.belvenix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用信息：进程名、版本、缓存大小.
 */
public class AppInfo {

    /**
     * 按 pid 查进程名，查不到返回 null.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses can return null, so the list is checked before the loop.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getVersionName(Activity activity) {
        PackageInfo info = getPackageInfo(activity);
        // Falls back to an empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 缓存大小，如 "1.50KB".
     */
    public static String getCacheSize(Context context) {
        try {
            return CacheUtils.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while measuring the cache reports zero, formatted by CacheUtils, so the
            // caller still gets a displayable string.
            return CacheUtils.formatSize(0);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags value 0 requests no extra package data; only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
