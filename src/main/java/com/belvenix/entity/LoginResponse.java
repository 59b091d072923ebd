/*
 * Models the login reply: data identifies the account, and info carries the session token plus
 * flags that tell the login page what to show next.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 登录（及验证码校验）的结果。
 */
public class LoginResponse extends BaseResponse {

    public DataBean data;
    public InfoBean info;

    public static class DataBean {
        public String uid;
        public String mobile;
    }

    public static class InfoBean {
        public String token;
        public String initPassword;
        /**
         * "1": 下次登录需要图片验证码
         */
        public String needCaptcha;
    }
}
