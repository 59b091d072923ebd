/*
 * verifyImageCode needs the uniqId that came with the image now on screen.
 */
package com.belvenix.mvp.contract;

/**
 * 找回密码第一步（图片验证码）的操作。
 */
public interface FeedbackPresenter {

    /**
     * 刷新图片验证码
     */
    void refreshImageCode();

    void verifyImageCode(String mobile, String vcode, String uniqId);
}
