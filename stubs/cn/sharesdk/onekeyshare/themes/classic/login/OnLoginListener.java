// Stand-in for ShareSDK's onekeyshare login sample (cn.sharesdk.onekeyshare): login callback.
package cn.sharesdk.onekeyshare.themes.classic.login;

import java.util.HashMap;

/**
 * 第三方登录回调.
 */
public interface OnLoginListener {
    /**
     * 授权并取得用户信息后调用，res是平台返回的用户信息.
     */
    boolean onLogin(String platform, HashMap<String, Object> res);

    boolean onRegister(UserInfo info);

    /**
     * 登录流程结束时调用，res是结果状态.
     */
    int loginStatus(int res);
}
