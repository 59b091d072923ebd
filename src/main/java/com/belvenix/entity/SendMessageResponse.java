/*
 * Returns the sent message as a list of ChatBean, the same shape ChatView.showMessages takes with
 * type 1.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;
import com.belvenix.entity.bean.ChatBean;

import java.util.List;

/**
 * 发送消息的结果，data 为发出的消息。
 */
public class SendMessageResponse extends BaseResponse {

    public List<ChatBean> data;
}
