package com.belvenix.mvp.contract;

/**
 * 登录页的操作（LoginFragment 调用，FavoritePresenter 实现）。
 */
public interface AccountPresenter {

    /**
     * 获取图片验证码
     */
    void getImageCode();

    /**
     * 获取短信验证码
     */
    void sendCode(String mobile);

    /**
     * 第三方登录
     */
    void thirdPartyLogin(String accessToken, String platformName, String openId);

    /**
     * 手机号 + 验证码登录
     */
    void login(String mobile, String password, String vcode, String imageCodeToken);

    /**
     * 获取语音验证码
     */
    void getVoiceCode(String mobile);
}
