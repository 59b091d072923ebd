/*
 * Holds the signed-in session in static fields and mirrors it to preferences. The user and auth
 * are stored as Gson JSON, and the mobile and captcha flag as plain strings, all under the login
 * group, with a password-recovery mobile under findpwd. Every field starts null, so loadSession
 * has to run before the getters reflect stored data. isLoggedIn is only a non-null check on the
 * in-memory user.
 */
package com.belvenix.util;

import android.content.Context;

import com.belvenix.entity.Auth;
import com.belvenix.entity.UserResponse;
import com.google.gson.Gson;

/**
 * 描述:用户登录状态管理类，存储用户信息
 */
public class UserManager {
    // 解析的用户信息
    private static UserResponse.User currentUser;
    // 用户认证
    private static Auth currentAuth;
    // 用户手机号
    private static String mobile;

    private static String pwdMobile;

    // 登录是否需要验证码
    private static String needCaptcha;

    /**
     * Cleared by logout.
     */
    private static String pendingValue;
    // 用户是否已经退出登录了
    public static boolean loggedOut = false;

    /**
     * Replaces the five persisted fields in memory with their stored values. pendingValue and
     * loggedOut are not touched.
     */
    public static void loadSession(Context context) {
        currentUser = readUser(context);
        currentAuth = readAuth(context);
        mobile = readMobile(context);
        pwdMobile = readPwdMobile(context);
        needCaptcha = readNeedCaptcha(context);

    }


    public static UserResponse.User readUser(Context context) {
        UserResponse.User result = null;
        // saveUser(null) and logout store an empty string under this key. Only text that passes
        // the isEmpty check is parsed with Gson.
        String userData = PrefsUtils.getString(context, "login", "user");
        if (!StringUtils.isEmpty(userData)) {
            Gson gson = new Gson();
            result = gson.fromJson(userData, UserResponse.User.class);
        }

        return result;
    }

    public static UserResponse.User getCurrentUser() {
        return currentUser;
    }

    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    public static void logout(Context context) {

        // Memory is cleared here because saveUser and saveAuth with null only blank the stored
        // copies.
        currentUser = null;
        currentAuth = null;
        mobile = null;
        needCaptcha = null;
        pendingValue = null;
        loggedOut = true;
        pwdMobile = null;

        // Only user and auth are blanked in preferences. Stored mobile, needCaptcha and pwdMobile
        // stay, so a later loadSession brings those three back.
        saveUser(context, null);
        saveAuth(context, null);
        // Listeners are told the user status changed.
        AppRater.sendBroadcast(context, "com.belvenix.pugongying.UPDATE_USER_STATUS");

    }

    public static Auth readAuth(Context context) {

        Auth auth = null;
        String authData = PrefsUtils.getString(context, "login", "auth");
        // Same empty-string rule as readUser, for the auth key.
        if (!StringUtils.isEmpty(authData)) {
            Gson gson = new Gson();
            auth = gson.fromJson(authData, Auth.class);
        }
        return auth;
    }

    public static String readMobile(Context context) {
        return PrefsUtils.getString(context, "login", "mobile");
    }

    public static String readNeedCaptcha(Context context) {
        return PrefsUtils.getString(context, "login", "needCaptcha");
    }

    public static String readPwdMobile(Context context) {
        return PrefsUtils.getString(context, "findpwd", "pwdmobile");
    }

    public static void saveMobile(Context context, String newMobile) {

        UserManager.mobile = newMobile;
        // Null or empty is stored as an empty string, while memory keeps the value as passed, so
        // null stays null in memory.
        if (newMobile != null && newMobile.length() > 0) {
            PrefsUtils.putString(context, "login", "mobile", newMobile);
        } else {
            PrefsUtils.putString(context, "login", "mobile", "");
        }
    }

    public static void savePwdMobile(Context context, String pwdMobile) {

        UserManager.pwdMobile = pwdMobile;
        // Same rule as saveMobile, under the findpwd group.
        if (pwdMobile != null && pwdMobile.length() > 0) {
            PrefsUtils.putString(context, "findpwd", "pwdmobile", pwdMobile);
        } else {
            PrefsUtils.putString(context, "findpwd", "pwdmobile", "");
        }
    }


    public static void saveUser(Context context, UserResponse.User user) {

        // Only a non-null user replaces currentUser and triggers the status broadcast. With null,
        // memory keeps the old user.
        if (user != null) {
            currentUser = user;
            Gson gson = new Gson();
            String saveString = gson.toJson(user);
            PrefsUtils.putString(context, "login", "user", saveString);
            AppRater.sendBroadcast(context, "com.belvenix.pugongying.UPDATE_USER_STATUS");

        } else {
            PrefsUtils.putString(context, "login", "user", "");
        }

    }

    public static void saveNeedCaptcha(Context context, String needCaptchaString) {

        UserManager.needCaptcha = needCaptchaString;
        // Same blank-versus-value rule as saveMobile, using the isEmpty check.
        if (!StringUtils.isEmpty(needCaptchaString)) {
            PrefsUtils.putString(context, "login", "needCaptcha", needCaptchaString);
        } else {
            PrefsUtils.putString(context, "login", "needCaptcha", "");
        }
    }

    public static Auth getCurrentAuth() {
        return currentAuth;
    }

    public static void saveAuth(Context context, Auth updateAuth) {

        // As with saveUser, null leaves currentAuth unchanged in memory. No broadcast is sent for
        // auth changes.
        if (updateAuth != null) {
            currentAuth = updateAuth;
            Gson gson = new Gson();
            String saveString = gson.toJson(updateAuth);
            PrefsUtils.putString(context, "login", "auth", saveString);
        } else {
            PrefsUtils.putString(context, "login", "auth", "");
        }

    }

    public static String getMobile() {
        return mobile;
    }

    public static String getPwdMobile() {
        return pwdMobile;
    }

    public static String getNeedCaptcha() {
        return needCaptcha;
    }

}
