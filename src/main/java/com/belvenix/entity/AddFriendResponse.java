package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;

/**
 * 添加好友请求的结果（只有 status/message）。
 */
public class AddFriendResponse extends BaseResponse {
}
