package com.belvenix.mvp.contract;

import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 注册页。
 */
public interface SubscriptionView extends BaseUi {

    /**
     * 获取验证码按钮是否可用
     */
    void setGetCodeEnabled(boolean enabled);

    /**
     * 验证码已发送
     */
    void showCodeSent();

    /**
     * 手机号已注册
     */
    void showMobileRegistered();

    /**
     * 注册按钮是否可用
     */
    void setRegisterEnabled(boolean enabled);

    /**
     * 注册并登录成功
     */
    void showRegisterSuccess();
}
