/*
 * Passes everything the next recovery screen needs in one object, so the screens share no other
 * state; all fields are public and set once in the constructor.
 */
package com.belvenix.entity.event;

/**
 * 找回密码的下一步：step 2 输入短信/语音验证码，step 3 设置新密码。
 */
public class FindPasswordEvent {

    public int step;
    public String mobile;
    /**
     * 重新获取验证码用的 token
     */
    public String firstToken;
    /**
     * 校验验证码用的 token
     */
    public String secondToken;
    /**
     * 重置密码用的登录 token
     */
    public String token;
    public String uid;

    public FindPasswordEvent(int step, String mobile, String firstToken, String secondToken,
                             String token, String uid) {
        this.step = step;
        this.mobile = mobile;
        this.firstToken = firstToken;
        this.secondToken = secondToken;
        this.token = token;
        this.uid = uid;
    }
}
