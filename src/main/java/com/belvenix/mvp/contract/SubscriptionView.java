package com.belvenix.mvp.contract;

import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 注册页。
 */
public interface SubscriptionView extends BaseUi {

    /**
     * 获取验证码按钮是否可用
     */
    void setSubscribing(boolean enabled);

    /**
     * 验证码已发送
     */
    void showLoading();

    /**
     * 手机号已注册
     */
    void hideLoading();

    /**
     * 注册按钮是否可用
     */
    void setSubscribed(boolean enabled);

    /**
     * 注册并登录成功
     */
    void showLoginPrompt();
}
