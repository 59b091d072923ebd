/*
 * Shows the credit total after check-in, the loaded user, and whether the sign button is enabled.
 */
package com.belvenix.mvp.contract;

import com.belvenix.entity.UserResponse;
import com.liuguangqiang.android.mvp.BaseUi;

/**
 * “我的”页（MeFragment）。
 */
public interface UserProfileView extends BaseUi {

    void showSignStatus(int totalCredits);

    void showUserInfo(UserResponse.User user);

    void setSignButtonEnabled(boolean enabled);
}
