/*
 * Mirrors LoginResponse in shape, but info carries a mobile-binding flag in place of the captcha
 * and initial-password fields.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 第三方登录 / 绑定手机号的结果。
 */
public class ThirdLoginResponse extends BaseResponse {

    public DataBean data;
    public InfoBean info;

    public static class DataBean {
        public String uid;
        public String mobile;
    }

    public static class InfoBean {
        public String token;
        /**
         * "1": 需要先绑定手机号
         */
        public String needMobileBinding;
    }
}
