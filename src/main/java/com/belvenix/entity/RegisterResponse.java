/*
 * Nests the new account's username and password at data.userinfo; getRegisterUserInfo simply
 * returns that inner object, giving callers the credentials for the follow-up login.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 注册结果，带上用于登录的账号。
 */
public class RegisterResponse extends BaseResponse {

    public RegisterData data;

    public static class RegisterData {
        public RegisterUserInfo userinfo;

        public RegisterUserInfo getRegisterUserInfo() {
            return userinfo;
        }

        public static class RegisterUserInfo {
            public String username;
            public String password;
        }
    }
}
