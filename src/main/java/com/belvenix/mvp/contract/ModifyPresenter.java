package com.belvenix.mvp.contract;

/**
 * 找回密码第二步（验证码）的操作。
 */
public interface ModifyPresenter {

    /**
     * 校验验证码
     */
    void verifyCode(String secondToken, String code);

    /**
     * 重新获取验证码
     */
    void sendVoiceCode(String mobile, String firstToken);
}
