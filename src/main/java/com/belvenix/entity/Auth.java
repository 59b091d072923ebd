/*
 * Pairs a user id with its token as one login credential.
 */
package com.belvenix.entity;

/**
 * 登录凭证：用户 id 与 token（UserManager 以 JSON 保存）。
 */
public class Auth {

    public String uid;
    public String token;
}
