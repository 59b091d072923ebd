/*
 * Holds one chat message as plain strings, including the sender id and a time field.
 */
package com.belvenix.entity.bean;

/**
 * 一条聊天消息。
 */
public class ChatBean {

    public String fromuid;
    public String message;
    public String avatar;
    public String dateline;
}
