/*
 * Defines what the login presenter can ask the page to do: toggle buttons, show an image captcha,
 * start the code countdown, or move to password setup or mobile binding.
 */
package com.belvenix.mvp.contract;

import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 登录页。
 */
public interface AccountView extends BaseUi {

    void showSetPassword(String initPassword, String token, String uid);

    void setBindToken(String token);

    void setImageCodeEnabled(boolean enabled);

    void setLoginEnabled(boolean enabled);

    void startCountdown();

    void showImageCode(String src, String uniqid);

    void switchToVoiceCode();

    void setNeedCaptcha(String needCaptcha);

    void showBindMobile(String needMobileBinding);
}
