/*
 * Receives updates for the bind page; showSetPassword takes the same token and uid pair that
 * Navigator.openSetPassword expects.
 */
package com.belvenix.mvp.contract;

import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 绑定手机号页。
 */
public interface BindNumView extends BaseUi {

    void setBindEnabled(boolean enabled);

    /**
     * 验证码已发送：开始倒计时
     */
    void startCountdown();

    /**
     * 改用语音验证码
     */
    void switchToVoiceCode();

    void showSetPassword(String token, String uid);
}
