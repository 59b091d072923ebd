/*
 * Wraps the reply to an avatar upload; the only payload sits nested under data.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 上传头像的结果，data.avatar 为新头像地址。
 */
public class AvatarResponse extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        public String avatar;
    }
}
