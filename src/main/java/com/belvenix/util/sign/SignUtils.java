/*
 * Signs a string as the MD5 digest of its UTF-8 bytes, written as 32 lowercase hex characters.
 */
package com.belvenix.util.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名：MD5 小写十六进制.
 */
public class SignUtils {

    public static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff keeps negative bytes positive, so -1 prints as "ff", and %02x pads a
                // value such as 0x0a to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
