/*
 * Holds the parsed result of a friend search: the shared status fields from BaseResponse plus one
 * entry for each matching user.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

import java.util.List;

/**
 * 搜索好友的结果列表。
 */
public class AddFriendsResponse extends BaseResponse {

    public List<Friend> data;

    public static class Friend {
        public String fuid;
        public String nickname;
        public String avatar;
        /**
         * 1: 已发送好友请求
         */
        public int isSendAddFriendRequest;
    }
}
