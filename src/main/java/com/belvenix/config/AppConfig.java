/*
 * Holds app-wide settings: page size, screen size, device id, the shared cipher key and the server
 * address.
 */
package com.belvenix.config;

/**
 * 全局配置.
 */
public class AppConfig {

    /** 每页条数 */
    public static int PAGE_SIZE = 10;

    public static int screenWidth;
    public static int screenHeight;

    /** 设备标识，AppInitializer 启动时填入 */
    public static String imei = "";

    /** AES 密钥（16 字节），CipherUtil 和服务端共用 */
    public static final String CIPHER_KEY = "cutv@belvenix#16";

    /**
     * 服务器地址，取系统属性 cutv.server，每次调用时读取.
     */
    public static String getServer() {
        // Read on every call, so changing the cutv.server property redirects all later requests;
        // without it, the built-in address is used.
        return System.getProperty("cutv.server", "http://api.vidora.example");
    }
}
