package com.belvenix.mvp.contract;

import com.belvenix.entity.MyProfileResponse;

/**
 * 个人资料页的操作。
 */
public interface ProfilePresenter {

    /**
     * 保存资料
     */
    void updateProfile(MyProfileResponse.MyProfileData profile);

    /**
     * 上传头像
     */
    void uploadAvatar(String avatarPath);
}
