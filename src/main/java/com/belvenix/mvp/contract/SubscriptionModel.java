package com.belvenix.mvp.contract;

import android.app.Activity;

/**
 * 注册流程的操作（PlayPresenter 实现）。
 */
public interface SubscriptionModel {

    /**
     * 获取校验 token 并发送短信验证码
     */
    void getSmsCode(Activity activity, String mobile, SubscriptionView ui);

    /**
     * 注册并登录
     */
    void register(Activity activity, String mobile, String code, String password, SubscriptionView ui);
}
