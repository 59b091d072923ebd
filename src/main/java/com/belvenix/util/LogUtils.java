/*
 * Error logging behind a public on/off flag, plus helpers that read the caller's location from a
 * fresh stack trace.
 */
package com.belvenix.util;

import android.util.Log;

/**
 * 工程log类
 */
public class LogUtils {

    //调试阶段开始log
    public static boolean enabled = true;

    public static void logError(String tag, String msg) {

        if (enabled) {
            Log.e(tag, msg);
        }

    }

    public static String getCallerFileName() {

        // Index 0 is this helper itself, so index 1 is the method that called it.
        return new Exception().getStackTrace()[1].getFileName();

    }


    public static String getCallerInfo() {

        // Same index rule as getCallerFileName. The line number can be negative when the runtime
        // lacks line information.
        StackTraceElement caller = new Exception().getStackTrace()[1];

        return "Func=" + caller.getMethodName() + ",File=" + caller.getFileName() + ",Line=" + caller.getLineNumber();

    }

}
