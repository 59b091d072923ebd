/*
 * Lists micro-live items; the list sits under the JSON key live_data, not data.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 微直播列表。
 */
public class MicroLiveResponse extends BaseResponse {

    public List<LiveDataBean> live_data;

    public static class LiveDataBean {
        public String id;
        public String title;
        public String date;
        public String img;
        public String live_from;
        public int clickcount;
        /**
         * 0: 直播中
         */
        @SerializedName("status")
        public int statusX;
        /**
         * 5: 新闻页，其它为视频网页
         */
        public int newstype;
        public String link_content;
    }
}
