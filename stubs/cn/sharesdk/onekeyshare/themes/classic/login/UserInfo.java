// Stand-in for ShareSDK's onekeyshare login sample (cn.sharesdk.onekeyshare): registration info
// handed to OnLoginListener.onRegister (the app reads none of it).
package cn.sharesdk.onekeyshare.themes.classic.login;

/**
 * 注册用户信息.
 */
public class UserInfo {
}
