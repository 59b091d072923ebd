/*
 * Runs a third-party login through ShareSDK. The caller sets a platform name and an
 * OnLoginListener, then calls login, which looks up the platform, attaches an action listener and
 * requests the user's profile. On completion the listener gets the platform name and raw result
 * map through onLogin, then loginStatus with success. On error a toast is shown and loginStatus
 * reports failure. Both setters have to run before login.
 */
package com.belvenix.util;

import android.app.Activity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.themes.classic.login.OnLoginListener;

/**
 * 第三方登录：通过 ShareSDK 平台授权并取用户信息，结果交给 OnLoginListener.
 */
public class ThirdPartyLogin {

    /** 登录流程结束状态 */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 0;

    private final Activity activity;
    private String platform;
    private OnLoginListener loginListener;

    public ThirdPartyLogin(Activity activity) {
        this.activity = activity;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 授权并获取用户信息；成功先回调 onLogin，最后都回调 loginStatus.
     */
    public void login() {
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                loginListener.onLogin(platform.getName(), res);
                loginListener.loginStatus(STATUS_SUCCESS);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                FrameworkLog.info("===third login error:" + t);
                ToastUtils.show(activity, "授权失败");
                loginListener.loginStatus(STATUS_FAILED);
            }
        });
        // showUser with null asks for the current user's info; the outcome comes back later
        // through the listener set above, not as a return value.
        plat.showUser(null);
    }
}
