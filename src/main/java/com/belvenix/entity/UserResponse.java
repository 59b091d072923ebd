/*
 * Holds the signed-in user's data; uid is an int here, while Auth and the login replies keep it as
 * a String, so callers convert between the two.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 用户信息。
 */
public class UserResponse extends BaseResponse {

    public User data;

    public static class User {
        public int uid;
        public String token;
        public String username;
        public String nickname;
        public String avator;
        /**
         * 积分
         */
        public int credits;
        /**
         * "1": 今天已签到
         */
        public String issign;
        public int unreadMsgCount;
    }
}
