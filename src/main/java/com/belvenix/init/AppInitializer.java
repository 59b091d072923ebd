/*
 * Performs app startup work chosen by stage number, taking the app instance from MyApplication.
 */
package com.belvenix.init;

import android.provider.Settings;

import com.belvenix.app.MyApplication;
import com.belvenix.config.AppConfig;
import com.belvenix.util.UserManager;

/**
 * 应用启动初始化.
 */
public class AppInitializer {

    /**
     * 第 1 阶段：读取保存的登录状态，填入设备标识.
     */
    public static void startStage(int stage) {
        // Any stage other than 1 returns at once and does nothing.
        if (stage != 1) {
            return;
        }
        MyApplication app = MyApplication.getInstance();
        UserManager.loadSession(app);
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null for ANDROID_ID, so an empty string is stored instead and
        // AppConfig.imei is never null.
        AppConfig.imei = androidId == null ? "" : androidId;
    }
}
