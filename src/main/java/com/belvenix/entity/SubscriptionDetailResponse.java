/*
 * Namespaces one subscription article entry, whose images arrive either as photo strings or as
 * images objects with an image field.
 */
package com.belvenix.entity;

import java.util.List;

/**
 * 订阅号文章列表项。
 */
public class SubscriptionDetailResponse {

    public static class DataBean {
        public String title;
        public String created;
        public List<String> photo;
        public List<ImagesBean> images;

        public static class ImagesBean {
            public String image;
        }
    }
}
