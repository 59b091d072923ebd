/*
 * Encrypts and decrypts request text with AES under the configured key, carrying the ciphertext as
 * single-line Base64. A new Cipher is built on every call, so no cipher state is shared between
 * calls or threads.
 */
package com.belvenix.util.cipher;

import android.util.Base64;

import com.belvenix.config.AppConfig;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加解密：AES（密钥 AppConfig.CIPHER_KEY）+ Base64，服务端用同一方案.
 */
public class CipherUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String text) {
        try {
            // Any failure here becomes an IllegalStateException, unlike decrypt, which swallows
            // failures and returns null.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 解不开时返回 null */
    public static String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key is the UTF-8 bytes of AppConfig.CIPHER_KEY used as-is, with no derivation step.
        cipher.init(mode, new SecretKeySpec(AppConfig.CIPHER_KEY.getBytes(UTF8), "AES"));
        return cipher;
    }
}
