/*
 * Loads user info by uid, and clears either the disk cache or all caches.
 */
package com.belvenix.mvp.contract;

/**
 * “我的”页（MeFragmentShantou）的操作。
 */
public interface UserInfoPresenter {

    void clearDiskCache();

    void loadUserInfo(String uid);

    void clearAllCache();
}
