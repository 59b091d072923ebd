/*
 * Reports a check-in; data gives both the new credit total and the increment, so neither needs to
 * be computed locally.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 签到结果。
 */
public class SignResponse extends BaseResponse {

    public DataBean data;

    public static class DataBean {
        /**
         * 总积分
         */
        public int total_credits;
        /**
         * 本次增加的积分
         */
        public int add_credits;
    }
}
