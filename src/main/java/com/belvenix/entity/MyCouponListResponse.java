/*
 * Lists the user's coupons; status arrives as display text and end_time stays a string, so callers
 * must convert it before comparing times.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

import java.util.List;

/**
 * 我的优惠券。
 */
public class MyCouponListResponse extends BaseResponse {

    public List<MyCouponData> data;

    public static class MyCouponData {
        public String name;
        public String code;
        /**
         * 未使用 / 已使用 / 已过期
         */
        public String status;
        public String imgurl;
        /**
         * 到期时间（秒）
         */
        public String end_time;
    }
}
