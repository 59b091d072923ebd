/*
 * Lists admin replies to the user's comments; each entry nests the original comment in its
 * comments field, so a reply and the comment it answers travel together.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

import java.util.List;

/**
 * 我的评论及管理员回复。
 */
public class MyCommentListResponse extends BaseResponse {

    public List<ReplysBean> replys;

    public static class ReplysBean {
        public int id;
        public String date;
        /**
         * 管理员回复
         */
        public String content;
        /**
         * 我的评论
         */
        public CommentsBean comments;
        /**
         * 本地已读标记
         */
        public boolean isRead;

        public static class CommentsBean {
            public String content;
        }
    }
}
