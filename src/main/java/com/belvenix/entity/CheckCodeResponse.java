/*
 * Gives the verification-code reply two separate payload slots, so one type serves image codes and
 * SMS or voice codes; callers read the slot that matches their request.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 验证码接口的结果：图片验证码（data.src/uniqid）或短信/语音验证码的 token（info.token）。
 */
public class CheckCodeResponse extends BaseResponse {

    public DataBean data;
    public InfoBean info;

    public static class DataBean {
        /**
         * 图片验证码地址
         */
        public String src;
        public String uniqid;
    }

    public static class InfoBean {
        public String token;
    }
}
