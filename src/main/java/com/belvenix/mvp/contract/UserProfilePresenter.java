package com.belvenix.mvp.contract;

/**
 * “我的”页（MeFragment）的操作。
 */
public interface UserProfilePresenter {

    /**
     * 签到
     */
    void signIn();

    /**
     * 重新加载用户信息
     */
    void loadUser(String uid);
}
