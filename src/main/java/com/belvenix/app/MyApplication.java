package com.belvenix.app;

import android.app.Application;

import com.belvenix.init.AppInitializer;
import com.belvenix.util.AppInfo;

/**
 * 自定义App
 *
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate; it is null before the application object is created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;


        // 判断是否在主进程
        String processName = AppInfo.getProcessName(this,
                android.os.Process.myPid());
        // onCreate runs in every process of the app. Startup work runs only in the process named
        // "com.belvenix.cutv"; if the name cannot be read, nothing is started.
        if (processName != null) {
            boolean defaultProcess = processName
                    .equals("com.belvenix.cutv");
            if (defaultProcess) {
                AppInitializer.startStage(1);
            }
        }
    }


}
