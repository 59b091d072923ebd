package com.belvenix.mvp.contract;

/**
 * “我的”页（MeFragmentShantou）的操作。
 */
public interface UserInfoPresenter {

    void loadUserInfo();

    void modifyNickname(String uid);

    void logout();
}
