/*
 * Shapes comment data for a sectioned list. Each Comments row is either a header row built from a
 * title string or a content row that wraps a CommentsEntity, using the SectionEntity base from the
 * adapter library.
 */
package com.belvenix.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * 评论列表：分组标题行与评论行。
 */
public class CommentListResponse {

    /**
     * 列表的一行：header 为分组标题，t 为评论。
     */
    public static class Comments extends SectionEntity<CommentsEntity> {

        /**
         * Pass true for isHeader to make a title row.
         */
        public Comments(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public Comments(CommentsEntity t) {
            super(t);
        }
    }

    public static class CommentsEntity {
        public UserBean user;
        public String content;
        public int agreenum;
        public String date;
        /**
         * 1: 已点赞
         */
        public int isAgree;
        public String address;

        public static class UserBean {
            public String nickname;
            public String username;
            public String avator;
        }
    }
}
