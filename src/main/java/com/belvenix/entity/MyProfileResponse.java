/*
 * Holds the editable profile. Every field is a String, even height and weight, and the same
 * MyProfileData type is shown by ProfileView and sent back through ProfilePresenter.updateProfile.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 个人资料。
 */
public class MyProfileResponse extends BaseResponse {

    public MyProfileData data;

    public static class MyProfileData {
        public String nickname;
        public String sex;
        public String place;
        public String birthday;
        public String oneword;
        public String interest;
        public String realname;
        public String height;
        public String blood_type;
        public String weight;
        public String identityid;
        public String education;
    }
}
