/*
 * Namespaces a topic news item that, unlike NewsData in NewsResponse, carries a category name and
 * only the imgdata image form.
 */
package com.belvenix.entity;

import java.util.List;

/**
 * 专题新闻列表项。
 */
public class NewsSpecialResponse {

    public static class NewsData {
        public String title;
        public String date;
        public String img;
        public String catname;
        public int newstype;
        public List<ImgdataBean> imgdata;

        public static class ImgdataBean {
            public String image;
        }
    }
}
