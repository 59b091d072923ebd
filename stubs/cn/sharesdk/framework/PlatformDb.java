// Stand-in for ShareSDK (cn.sharesdk): a platform's stored authorisation (user id, token).
package cn.sharesdk.framework;

/**
 * 平台授权信息：平台名、用户id、访问令牌.
 */
public class PlatformDb {
    private final String platformName;
    /**
     * Kept only in memory, unlike ShareSDK, which persists authorisation across restarts.
     */
    private String userId;
    private String token;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    void put(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
