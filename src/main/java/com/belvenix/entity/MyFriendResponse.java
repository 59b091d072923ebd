/*
 * Lists the user's friends; each entry carries identifiers, display fields and its own unread
 * message count, so unread totals are kept per friend.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

import java.util.List;

/**
 * 我的好友。
 */
public class MyFriendResponse extends BaseResponse {

    public List<Friend> data;

    public static class Friend {
        public String fuid;
        public String fusername;
        public String nickname;
        public String avatar;
        public String dateline;
        /**
         * 未读消息数
         */
        public int messagenum;
    }
}
