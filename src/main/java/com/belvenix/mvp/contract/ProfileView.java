/*
 * Shows the loaded profile and, separately, a new avatar address such as data.avatar from
 * AvatarResponse.
 */
package com.belvenix.mvp.contract;

import com.belvenix.entity.MyProfileResponse;
import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 个人资料页。
 */
public interface ProfileView extends BaseUi {

    void showProfile(MyProfileResponse.MyProfileData data);

    /**
     * 显示头像
     */
    void showAvatar(String avatar);
}
