/*
 * The outer class has no fields and only namespaces NewsData, which offers images in two shapes:
 * imgdata objects with an image field and imglist as plain strings.
 */
package com.belvenix.entity;

import java.util.List;

/**
 * 新闻列表项。
 */
public class NewsResponse {

    public static class NewsData {
        public String title;
        public String date;
        public String img;
        /**
         * 4: 显示角标
         */
        public int newstype;
        public int ishotnews;
        public String subscript;
        public List<ImgdataBean> imgdata;
        public List<String> imglist;
        /**
         * 本地已读标记
         */
        public boolean isRead;

        public static class ImgdataBean {
            public String image;
        }
    }
}
