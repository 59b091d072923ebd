// Stand-in for ShareSDK (cn.sharesdk): a sign-in platform. Authorisation completes locally: it
// stores a freshly generated user id and token (UUIDs) in the PlatformDb and reports on the main
// thread. WeChat cannot authorise without its app, which this host does not have.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.UUID;

/**
 * 第三方登录平台.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * 客户端是否可用：QQ、微博可走网页授权，微信必须装有微信客户端（这里没有）.
     */
    public boolean isClientValid() {
        // Only WeChat reports no client here, while ShareSDK checks whether the platform's app is
        // actually installed.
        return !Wechat.NAME.equals(name);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * 授权：生成新的用户id和令牌.
     */
    public void authorize() {
        perform(ACTION_AUTHORIZING);
    }

    /**
     * 获取用户信息，未授权时先授权；结果中带用户id.
     */
    public void showUser(String account) {
        // The account argument is ignored and res carries only the stored id, unlike ShareSDK,
        // which fetches profile fields from the platform.
        perform(ACTION_USER_INFOR);
    }

    private void perform(int action) {
        if (!isClientValid()) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onError(this, action, new IllegalStateException(name + " client not installed"));
                }
            });
            return;
        }
        if (db.getToken() == null || action == ACTION_AUTHORIZING) {
            db.put(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        }
        HashMap<String, Object> res = new HashMap<>();
        if (action == ACTION_USER_INFOR) {
            res.put("id", db.getUserId());
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onComplete(this, action, res);
            }
        });
    }
}
