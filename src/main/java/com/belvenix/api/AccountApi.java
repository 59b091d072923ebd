/*
 * Sends every account, friend, chat and coupon request along one path. A public method picks an
 * endpoint name and a parameter string, post hands them to send, and send runs the HTTP exchange
 * on a new thread. The outcome is then replayed on the main thread to the JsonCallback. Callbacks
 * come in a fixed order: onStart on the calling thread, then onRawResponse and onSuccess or else
 * onFailure, then onFinish. Requests share no state beyond the UTF-8 charset.
 */
package com.belvenix.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvenix.config.AppConfig;
import com.belvenix.entity.AddFriendResponse;
import com.belvenix.entity.AddFriendsResponse;
import com.belvenix.entity.AddressResponse;
import com.belvenix.entity.AvatarResponse;
import com.belvenix.entity.ChatResponse;
import com.belvenix.entity.CheckCodeResponse;
import com.belvenix.entity.LoginResponse;
import com.belvenix.entity.MicroLiveResponse;
import com.belvenix.entity.MyCommentListResponse;
import com.belvenix.entity.MyCouponListResponse;
import com.belvenix.entity.MyFriendResponse;
import com.belvenix.entity.MyNoticeResponse;
import com.belvenix.entity.MyProfileResponse;
import com.belvenix.entity.RegisterResponse;
import com.belvenix.entity.SendMessageResponse;
import com.belvenix.entity.SignResponse;
import com.belvenix.entity.ThirdLoginResponse;
import com.belvenix.entity.UserResponse;
import com.belvenix.entity.VerifyCodeResponse;
import com.belvenix.entity.base.BaseResponse;
import com.belvenix.util.RequestBuilder;
import com.belvenix.util.StringUtils;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * 账号、好友、消息等接口. 每个请求 POST 到 AppConfig.getServer() + "/api/" + 路径，后台线程收发，结果回到主线程
 * 交给 JsonCallback. 参数取自 RequestBuilder（见各方法）：明文参数原样作为表单体，加密参数作为一个表单字段
 * data=密文（URL 编码）. 路径即方法名，例外：login(4 参) → usernameLogin；
 * UserApi → changePassword / resetPassword，VersionUpdateChecker → checkVersion.
 * uploadAvatar 以 multipart/form-data 发送 flag、token（登录 token）和文件字段 avatar.
 * 服务端用 uid（加密参数里）、用户名（changePassword）或 token（resetPassword、uploadAvatar 及找回密码各步）认人.
 */
public class AccountApi {

    /**
     * Used both to encode the request body and to decode the reply, so bytes go out and come back
     * as UTF-8 whatever the device default is.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static void getImageCode(Context context, JsonCallback<CheckCodeResponse> callback) {
        post("getImageCode", RequestBuilder.flagParams(), callback);
    }

    public static void getSmsCode(Context context, String mobile, JsonCallback<CheckCodeResponse> callback) {
        post("getSmsCode", RequestBuilder.smsMobileParams(mobile), callback);
    }

    public static void getVoiceCode(Context context, String mobile, JsonCallback<CheckCodeResponse> callback) {
        post("getVoiceCode", RequestBuilder.mobileParams(mobile), callback);
    }

    /** 手机号 + 密码（或短信验证码）登录，需要时带图片验证码 */
    public static void login(Context context, String mobile, String password, String captcha, String uniqid,
                             JsonCallback<LoginResponse> callback) {
        post("login", RequestBuilder.loginParams(mobile, password, captcha, uniqid), callback);
    }

    /** 用户名 + 密码登录（注册流程） */
    public static void login(Context context, String username, String password, JsonCallback<LoginResponse> callback) {
        // Same Java name as the mobile login above, but a different endpoint, and this one sends
        // its parameters wrapped by data.
        post("usernameLogin", data(RequestBuilder.usernameLoginParams(username, password)), callback);
    }

    public static void thirdPartyLogin(Context context, String accessToken, String platform, String openId,
                                       JsonCallback<ThirdLoginResponse> callback) {
        post("thirdPartyLogin", RequestBuilder.thirdPartyLoginParams(accessToken, platform, openId), callback);
    }

    /** 第三方账号绑定手机号：token 为第三方登录给的绑定 token */
    public static void bindThirdParty(Context context, String token, String mobile, String code,
                                      JsonCallback<ThirdLoginResponse> callback) {
        // Reuses the reset-password parameter builder to send the token, mobile and code.
        post("bindThirdParty", RequestBuilder.resetPasswordParams(token, mobile, code), callback);
    }

    public static void getVerifyToken(Context context, JsonCallback<VerifyCodeResponse> callback) {
        post("getVerifyToken", data(RequestBuilder.deviceParams()), callback);
    }

    public static void sendSmsCode(Context context, String mobile, String verifyToken, JsonCallback<VerifyCodeResponse> callback) {
        post("sendSmsCode", data(RequestBuilder.smsCodeParams(mobile, verifyToken)), callback);
    }

    public static void register(Context context, String mobile, String code, String password,
                                JsonCallback<RegisterResponse> callback) {
        post("register", data(RequestBuilder.registerStepParams(mobile, code, password)), callback);
    }

    public static void loadUser(Context context, String uid, JsonCallback<UserResponse> callback) {
        post("loadUser", data(RequestBuilder.userParams(uid)), callback);
    }

    /** 找回密码第一步：校验图片验证码，返回 token */
    public static void verifyImageCode(Context context, String mobile, String captcha, String uniqid,
                                       JsonCallback<LoginResponse> callback) {
        post("verifyImageCode", RequestBuilder.mobileCaptchaParams(mobile, captcha, uniqid), callback);
    }

    public static void sendFindPasswordSmsCode(Context context, String token, JsonCallback<CheckCodeResponse> callback) {
        post("sendFindPasswordSmsCode", RequestBuilder.tokenParams(token), callback);
    }

    public static void sendVoiceCode(Context context, String token, JsonCallback<CheckCodeResponse> callback) {
        post("sendVoiceCode", RequestBuilder.tokenSessionParams(token), callback);
    }

    public static void checkVoiceCode(Context context, String token, String code, JsonCallback<LoginResponse> callback) {
        post("checkVoiceCode", RequestBuilder.tokenPasswordParams(token, code), callback);
    }

    public static void getProfile(Context context, JsonCallback<MyProfileResponse> callback) {
        post("getProfile", data(RequestBuilder.profileParams()), callback);
    }

    public static void updateProfile(Context context, MyProfileResponse.MyProfileData profileData,
                                     JsonCallback<BaseResponse> callback) {
        post("updateProfile", data(RequestBuilder.updateProfileParams(context, profileData)), callback);
    }

    public static void uploadAvatar(Context context, String path, JsonCallback<AvatarResponse> callback) {
        // The current auth's token is read at call time. The file is read on the background
        // thread, so a missing file reaches onFailure with the IOException message.
        send("uploadAvatar", RequestBuilder.tokenParams(UserManager.getCurrentAuth().token), new File(path), callback);
    }

    public static void signIn(Context context, JsonCallback<SignResponse> callback) {
        post("signIn", data(RequestBuilder.uidTimeParams()), callback);
    }

    public static void getAddress(Context context, JsonCallback<AddressResponse> callback) {
        post("getAddress", data(RequestBuilder.addressListParams()), callback);
    }

    public static void loadNotices(Context context, int page, JsonCallback<MyNoticeResponse> callback) {
        post("loadNotices", data(RequestBuilder.friendPageParams(page)), callback);
    }

    /** 同意好友请求（调用方把该行标为已同意） */
    public static void agreeFriend(Context context, String fuid, String nid, JsonCallback<BaseResponse> callback) {
        // Agree and reject send identical parameters and differ only in the endpoint name.
        post("agreeFriend", data(RequestBuilder.friendNidParams(fuid, nid)), callback);
    }

    /** 拒绝好友请求（调用方把该行标为已拒绝） */
    public static void rejectFriend(Context context, String fuid, String nid, JsonCallback<BaseResponse> callback) {
        post("rejectFriend", data(RequestBuilder.friendNidParams(fuid, nid)), callback);
    }

    public static void getMyFriends(Context context, int page, JsonCallback<MyFriendResponse> callback) {
        // Friends and comments share the same page builder, while notices use friendPageParams.
        post("getMyFriends", data(RequestBuilder.pageParams(page)), callback);
    }

    public static void deleteFriend(Context context, String fuid, JsonCallback<BaseResponse> callback) {
        post("deleteFriend", data(RequestBuilder.friendDetailParams(fuid)), callback);
    }

    public static void addFriend(Context context, String fuid, JsonCallback<AddFriendResponse> callback) {
        post("addFriend", data(RequestBuilder.friendUidParams(fuid)), callback);
    }

    public static void searchFriends(Context context, String keyword, JsonCallback<AddFriendsResponse> callback) {
        post("searchFriends", data(RequestBuilder.searchParams(keyword)), callback);
    }

    public static void loadChatMessages(Context context, int page, String fid, JsonCallback<ChatResponse> callback) {
        post("loadChatMessages", data(RequestBuilder.pageWithFidParams(page, fid)), callback);
    }

    public static void sendMessage(Context context, String message, String fid, JsonCallback<SendMessageResponse> callback) {
        post("sendMessage", data(RequestBuilder.sendMessageParams(message, fid)), callback);
    }

    public static void getMyCoupons(Context context, int page, JsonCallback<MyCouponListResponse> callback) {
        post("getMyCoupons", data(RequestBuilder.couponsListParams(page)), callback);
    }

    public static void getMyComments(Context context, int page, JsonCallback<MyCommentListResponse> callback) {
        post("getMyComments", data(RequestBuilder.pageParams(page)), callback);
    }

    public static void getMicroLiveList(Context context, int page, JsonCallback<MicroLiveResponse> callback) {
        // Appends the page to the plain flag parameters with an ampersand; for page 3 the body
        // ends in &page=3.
        post("getMicroLiveList", RequestBuilder.flagParams() + "&page=" + page, callback);
    }

    /** 加密参数作为表单字段 data */
    static String data(String cipherText) {
        try {
            return "data=" + URLEncoder.encode(cipherText, "UTF-8");
        } catch (IOException e) {
            // UTF-8 support is required on every Java platform, so this does not happen in
            // practice; wrapping it spares callers a checked exception.
            throw new IllegalStateException(e);
        }
    }

    static <T> void post(String name, String params, JsonCallback<T> callback) {
        // Form-encoded request with no file.
        send(name, params, null, callback);
    }

    /**
     * onStart 在调用线程（主线程）执行；请求在后台线程发出；结果和 onFinish 回到主线程.
     * file 不为空时以 multipart/form-data 发送 params 的各字段和文件.
     */
    static <T> void send(final String name, final String params, final File file, final JsonCallback<T> callback) {
        // Runs before the thread starts, on the caller's thread, so a loading state can show
        // before any network work.
        callback.onStart();
        // Each request gets a fresh thread; nothing limits how many run at once, and replies can
        // arrive in any order.
        new Thread(() -> {
            String body = null;
            String error = null;
            boolean success = false;
            try {
                // The endpoint name is appended straight to the path, so getProfile posts to the
                // server address plus /api/getProfile.
                HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.getServer() + "/api/" + name).openConnection();
                // Connect and read each get 15 seconds; a timeout surfaces as an IOException and
                // reaches onFailure with its message.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                byte[] content;
                if (file == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    content = params.getBytes(UTF8);
                } else {
                    // The timestamp gives each upload its own boundary, which multipart writes
                    // before every part.
                    String boundary = "----cutv" + System.currentTimeMillis();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    content = multipart(boundary, params, file);
                }
                OutputStream out = conn.getOutputStream();
                out.write(content);
                out.close();
                // getResponseCode sends the request and waits for the status; only 2xx counts as
                // success, so a 404 with a JSON body still goes to onFailure.
                int code = conn.getResponseCode();
                success = code >= 200 && code < 300;
                // getErrorStream can return null, and body then stays null.
                InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
                body = in == null ? null : new String(readAll(in), UTF8);
                // Set for every answered request but used only when the body is empty; a 500 with
                // no body fails with "500" followed by the server's status message.
                error = code + " " + conn.getResponseMessage();
                conn.disconnect();
            } catch (IOException e) {
                // Connection, timeout and file errors all land here, with success left false.
                error = e.getMessage();
            }
            final boolean ok = success;
            final String response = body;
            // On failure, a non-empty server body wins over the status text, so the server's own
            // error JSON reaches onFailure as a raw string.
            final String failure = StringUtils.isEmpty(body) ? error : body;
            // Everything after onStart runs on the main looper, so callbacks may touch views.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    if (ok) {
                        // onRawResponse gets the text before parsing; if parse or onSuccess
                        // throws, the finally block still calls onFinish.
                        callback.onRawResponse(response);
                        callback.onSuccess(callback.parse(response));
                    } else {
                        callback.onFailure(failure);
                    }
                } finally {
                    callback.onFinish();
                }
            });
        }).start();
    }

    /**
     * Turns each name=value pair in params into its own form-data part, then adds the file as the
     * avatar part. Values are copied as they are, without URL-decoding; for example, a=1&b=2 gives
     * part a with value 1 and part b with value 2.
     */
    private static byte[] multipart(String boundary, String params, File file) throws IOException {
        StringBuilder head = new StringBuilder();
        for (String pair : params.split("&")) {
            int i = pair.indexOf('=');
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                    .append(pair.substring(0, i)).append("\"\r\n\r\n").append(pair.substring(i + 1)).append("\r\n");
        }
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"avatar\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.toString().getBytes(UTF8));
        // The whole file is read into memory; readAll closes the stream after the last byte.
        out.write(readAll(new FileInputStream(file)));
        // The trailing -- on the boundary marks the last part.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF8));
        return out.toByteArray();
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, then closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
