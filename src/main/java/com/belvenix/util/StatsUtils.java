/*
 * Records activity pause and stop as info log lines tagged Stats, naming each activity by its
 * simple class name.
 */
package com.belvenix.util;

import android.app.Activity;

/**
 * 页面统计：记录页面暂停、停止.
 */
public class StatsUtils {

    public static void onActivityPause(Activity activity) {
        FrameworkLog.logInfo("Stats", "pause " + activity.getClass().getSimpleName());
    }

    public static void onActivityStop(Activity activity) {
        FrameworkLog.logInfo("Stats", "stop " + activity.getClass().getSimpleName());
    }
}
