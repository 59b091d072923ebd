/*
 * Wraps one page of chat messages as a list of ChatBean records.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;
import com.belvenix.entity.bean.ChatBean;

import java.util.List;

/**
 * 一页聊天消息。
 */
public class ChatResponse extends BaseResponse {

    public List<ChatBean> data;
}
