/*
 * Lists notices. content_type tells plain text apart from a friend request, and for a request
 * status records the decision; NoticeModel.agreeFriend and rejectFriend act on it using nid and
 * authorid.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

import java.util.List;

/**
 * 我的通知（文本通知与好友请求）。
 */
public class MyNoticeResponse extends BaseResponse {

    public List<Notice> data;

    public static class Notice {
        public String nid;
        public String authorid;
        /**
         * "txt": 文本通知，其它为好友请求
         */
        public String content_type;
        public String note;
        public String nickname;
        public String username;
        public String dateline;
        /**
         * 0: 未处理，1: 已同意，2: 已拒绝
         */
        public int status;
    }
}
