/*
 * Announces a finished login, carrying only the uid of the account.
 */
package com.belvenix.entity.event;

/**
 * 登录成功事件。
 */
public class LoginSuccessEvent {

    public String uid;

    public LoginSuccessEvent(String uid) {
        this.uid = uid;
    }
}
