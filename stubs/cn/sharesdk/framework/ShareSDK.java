// Stand-in for ShareSDK (cn.sharesdk, third-party sign-in and share service): the platform
// registry. There is no ShareSDK service here; platforms authorise locally (see Platform).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称取第三方平台，同一名称总是同一个Platform（授权信息保存在它的PlatformDb中）.
 */
public class ShareSDK {
    private static final Map<String, Platform> platforms = new HashMap<>();

    /**
     * Any name gives a new Platform here, while ShareSDK returns null for a platform it does not
     * know.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
