/*
 * Updates the profile page; showUnreadCount takes a View visibility constant, not a number of
 * messages.
 */
package com.belvenix.mvp.contract;

import com.belvenix.entity.UserResponse;
import com.liuguangqiang.android.mvp.BaseUi;

/**
 * “我的”页（MeFragmentShantou）。
 */
public interface UserInfoView extends BaseUi {

    void showUnreadCount(int visibility);

    void showUserInfo(UserResponse.User user);

    void showMessage(String msg);

    /**
     * 显示缓存大小
     */
    void showCacheSize(String cacheSize);
}
