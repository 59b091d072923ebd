/*
 * Routes info-level logs through one static switch. info uses the fixed tag and logInfo takes its
 * own, and both print only while setEnabled has left logging on, which is the default.
 */
package com.belvenix.util;

import android.util.Log;

/**
 * 控制App调试期间打印控制台日志
 */
public class FrameworkLog {

    private static String tag = "AFramework";
    private static boolean enabled = true;

    public static void info(String msg) {
        logInfo(tag, msg);
    }

    public static void logInfo(String tagString, String msg) {

        if (enabled){
            Log.i(tagString, msg);
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
