/*
 * Keeps the token ciphertext as received from the server.
 */
package com.belvenix.entity;

import com.belvenix.entity.base.BaseResponse;
import com.belvenix.util.cipher.CipherUtil;

/**
 * 注册校验 token，data 为密文。
 */
public class VerifyCodeResponse extends BaseResponse {

    public String data;

    /**
     * Runs CipherUtil.decrypt on every call and does not cache the plain result.
     */
    public String getDecryptData() {
        return CipherUtil.decrypt(data);
    }
}
