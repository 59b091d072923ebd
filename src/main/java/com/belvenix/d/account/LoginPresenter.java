/*
 * Drives the login screen's network calls for an AccountView: the image captcha, SMS and voice
 * codes, mobile-plus-password login, and third-party login. Each method sends one AccountApi
 * request and handles the answer inside a JsonCallback. Most of them show the shared LoadingDialog
 * in onStart and dismiss it in onFinish. A successful login stores the mobile and an Auth of uid
 * and token through UserManager, posts LoginSuccessEvent on EventBus and finishes the activity. A
 * "no" login answer can switch the view into captcha mode, after which getImageCode supplies the
 * image src and uniqid that login sends back. Third-party login may instead hand the view a bind
 * token and show mobile binding.
 */
package com.belvenix.d.account;

import android.app.Activity;
import android.util.Log;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.Auth;
import com.belvenix.entity.CheckCodeResponse;
import com.belvenix.entity.LoginResponse;
import com.belvenix.entity.ThirdLoginResponse;
import com.belvenix.entity.event.LoginSuccessEvent;
import com.belvenix.mvp.contract.AccountView;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.JsonUtils;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.LogUtils;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter {

    /**
     * Fetches a fresh captcha image. The image control is disabled in onStart and re-enabled in
     * onFinish, alongside the loading dialog.
     */
    public void getImageCode(final Activity activity, final AccountView view) {

        AccountApi.getImageCode(activity, new JsonCallback<CheckCodeResponse>(
                CheckCodeResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                view.setImageCodeEnabled(false);
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(CheckCodeResponse result) {
                super.onSuccess(result);
                // A "no" answer is toasted whether or not it carries an image.
                if (result == null || result.status == null) {
                    // A null status would make the equalsIgnoreCase calls below throw, so the
                    // method stops here.
                    return;
                }
                // An "ok" with no data or an empty src shows nothing and is not toasted either,
                // because the else branch requires "no".
                if (result.status.equalsIgnoreCase("ok") && result.data != null
                        && !StringUtils.isEmpty(result.data.src)) {
                    // showImageCode receives the image src and its uniqid. The uniqid pairs the
                    // code the user types with this image.
                    view.showImageCode(result.data.src, result.data.uniqid);
                } else if (result.status.equalsIgnoreCase("no")) {
                    ToastUtils.show(activity, result.message);
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                FrameworkLog.info("图片验证码：" + msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.setImageCodeEnabled(true);
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }

    /**
     * This version covers the request with the loading dialog, whereas BindPresenter's getSmsCode
     * disables a control instead.
     */
    public void getSmsCode(final Activity activity, String mobile, final AccountView view) {
        Log.i("1111", "Login=====getSmsCode mobile=" + mobile);
        AccountApi.getSmsCode(activity, mobile, new JsonCallback<CheckCodeResponse>(
                CheckCodeResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(CheckCodeResponse result) {
                super.onSuccess(result);
                if (result != null) {
                    // The server message is toasted for every non-null answer, before the status
                    // decides whether the view changes.
                    ToastUtils.show(activity, result.message);
                    // "ok" calls startCountdown and "on" calls switchToVoiceCode. Other statuses change
                    // nothing.
                    if ("ok".equalsIgnoreCase(result.status)) {
                        view.startCountdown();
                    } else if ("on".equalsIgnoreCase(result.status)) {
                        view.switchToVoiceCode();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                FrameworkLog.info("短信验证码：" + msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }

    /**
     * Has the same shape as getSmsCode, but only "ok" changes the view, by starting the countdown.
     */
    public void getVoiceCode(final Activity activity, String mobile, final AccountView view) {
        Log.i("1111", "Login=====getVoiceCode mobile=" + mobile);
        AccountApi.getVoiceCode(activity, mobile, new JsonCallback<CheckCodeResponse>(
                CheckCodeResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(CheckCodeResponse result) {
                super.onSuccess(result);
                if (result != null) {
                    ToastUtils.show(activity, result.message);
                    if ("ok".equalsIgnoreCase(result.status)) {
                        view.startCountdown();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                FrameworkLog.info("语音验证码：" + msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.getInstance(activity).dismissLoading();
            }

        });
    }

    /**
     * Logs in or registers with a mobile number and password. vcode and uniqid are passed through
     * unchanged.
     */
    public void login(final Activity activity, String mobile, String password, String vcode,
                      String uniqid, final AccountView view) {
        // The vcode and uniqid go to the server with the credentials; uniqid is the value handed
        // to showImageCode by getImageCode.
        AccountApi.login(activity, mobile, password, vcode, uniqid,
                new JsonCallback<LoginResponse>(LoginResponse.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Login is disabled here and re-enabled in onFinish, bracketing the
                        // request together with the loading dialog.
                        view.setLoginEnabled(false);
                        LoadingDialog.getInstance(activity).showLoading();
                    }

                    @Override
                    public void onSuccess(LoginResponse result) {
                        super.onSuccess(result);
                        // A missing result or info block is treated as requiring a captcha. "1" is
                        // stored and passed to setNeedCaptcha.
                        if (result != null && result.info != null) {
                            if ("ok".equalsIgnoreCase(result.status)) {
                                UserManager.saveMobile(activity, result.data.mobile);
                                // The Auth pairs data.uid with info.token. Both the mobile and the
                                // Auth are saved before the event is posted, so a subscriber
                                // reading UserManager finds them.
                                Auth auth = new Auth();
                                auth.uid = String.valueOf(result.data.uid);
                                auth.token = result.info.token;
                                UserManager.saveAuth(activity, auth);
                                EventBus.getDefault().post(new LoginSuccessEvent(result.data.uid));
                                // showSetPassword gets initPassword, token and uid; finish()
                                // follows immediately in the same callback.
                                view.showSetPassword(result.info.initPassword, result.info.token,
                                        result.data.uid);
                                FrameworkLog.logInfo(LogUtils.getCallerInfo(),
                                        "====initPassword：" + result.info.initPassword);
                                activity.finish();
                            } else if ("no".equalsIgnoreCase(result.status)) {
                                ToastUtils.show(activity, result.message);
                                String needCaptcha = result.info.needCaptcha;
                                // The server's message is shown; only needCaptcha "1" also updates
                                // the view and the saved flag.
                                if (!StringUtils.isEmpty(needCaptcha)) {
                                    if (needCaptcha.equals("1")) {
                                        view.setNeedCaptcha(needCaptcha);
                                        UserManager.saveNeedCaptcha(activity, result.info.needCaptcha);
                                    }
                                }
                            }
                        } else {
                            UserManager.saveNeedCaptcha(activity, "1");
                            view.setNeedCaptcha(UserManager.getNeedCaptcha());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // The toast shows what JsonUtils extracts from msg under the key
                        // "message", while the full msg goes to the log. This error handling is
                        // the same in thirdPartyLogin.
                        ToastUtils.show(activity, JsonUtils.getJsonString(msg,"message"));
                        FrameworkLog.info("登陆+注册接口：" + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        view.setLoginEnabled(true);
                        LoadingDialog.getInstance(activity).dismissLoading();
                    }


                });

    }

    /**
     * Exchanges a platform's access token and openId for a session; the answer either completes
     * login or asks for mobile binding.
     */
    public void  thirdPartyLogin(final Activity activity, String accessToken,
                                                  String platform, String openId,
                                                  final AccountView view) {
        AccountApi.thirdPartyLogin(activity, accessToken, platform, openId,
                new JsonCallback<ThirdLoginResponse>(ThirdLoginResponse.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        LoadingDialog.getInstance(activity).showLoading();
                    }

                    @Override
                    public void onSuccess(ThirdLoginResponse result) {
                        super.onSuccess(result);
                        if (result != null && result.info != null) {
                            if ("ok".equalsIgnoreCase(result.status)) {
                                ToastUtils.show(activity, result.message);
                                // For example, needMobileBinding "1" hands the token to
                                // setBindToken and shows the bind screen, with nothing saved and
                                // the activity left open. "0", empty or null take the else branch
                                // and complete login.
                                String mobileBind = result.info.needMobileBinding;
                                String token = result.info.token;
                                if (!StringUtils.isEmpty(mobileBind) && "1".equals(mobileBind)) {
                                    Log.i("1111", "=====need bind");
                                    view.setBindToken(token);
                                    view.showBindMobile(mobileBind);
                                } else {
                                    // Completes login as login() does, by saving the mobile and
                                    // Auth, posting LoginSuccessEvent and finishing, but without a
                                    // password step.
                                    UserManager.saveMobile(activity,
                                            result.data.mobile);
                                    Auth auth = new Auth();
                                    auth.uid = String.valueOf(result.data.uid);
                                    auth.token = result.info.token;
                                    UserManager.saveAuth(activity, auth);
                                    Log.i("1111", "=====no need bind");
                                    EventBus.getDefault().post(new LoginSuccessEvent(String.valueOf(result.data.uid)));
                                    activity.finish();
                                }
                            } else if ("no".equalsIgnoreCase(result.status)) {
                                ToastUtils.show(activity, result.message);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtils.show(activity, JsonUtils.getJsonString(msg, "message"));
                        FrameworkLog.info("第三方登陆：" + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.getInstance(activity).dismissLoading();
                    }
                });
    }
}
