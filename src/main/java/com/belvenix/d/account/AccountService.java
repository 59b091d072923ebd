package com.belvenix.d.account;

import android.app.Activity;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.Auth;
import com.belvenix.entity.LoginResponse;
import com.belvenix.entity.RegisterResponse;
import com.belvenix.entity.UserResponse;
import com.belvenix.entity.VerifyCodeResponse;
import com.belvenix.mvp.contract.SubscriptionView;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;

public class AccountService {

    /**
     * First step of sign-up. It fetches a verify token and passes its decrypted data to
     * sendSmsCode. setGetCodeEnabled(false) is set at the start and set back to true on each path
     * that ends the chain here.
     */
    public void getSmsCode(final Activity activity, final String mobile, final SubscriptionView view) {
        AccountApi.getVerifyToken(activity, new JsonCallback<VerifyCodeResponse>(VerifyCodeResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                view.setGetCodeEnabled(false);
            }

            @Override
            public void onSuccess(VerifyCodeResponse response) {
                super.onSuccess(response);
                if (response != null && response.data != null) {
                    // On this path setGetCodeEnabled stays false. It is left to sendSmsCode to set it
                    // back.
                    sendSmsCode(activity, mobile, response.getDecryptData(), view);
                } else {
                    view.setGetCodeEnabled(true);
                }
            }

            @Override
            public void onRawResponse(String response) {
                super.onRawResponse(response);
                FrameworkLog.info("图片验证码：" + response);
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                view.setGetCodeEnabled(true);
            }
        });
    }


    /**
     * An empty verifyToken returns before any request, setting setGetCodeEnabled back to true.
     */
    public void sendSmsCode(final Activity activity, final String mobile, String verifyToken, final SubscriptionView view) {
        if (StringUtils.isEmpty(verifyToken)) {
            view.setGetCodeEnabled(true);
            return;
        }
        AccountApi.sendSmsCode(activity, mobile, verifyToken, new JsonCallback<VerifyCodeResponse>(VerifyCodeResponse.class) {

            @Override
            public void onSuccess(VerifyCodeResponse response) {
                super.onSuccess(response);
                if (response.message != null) {
                    ToastUtils.show(activity, response.message);
                }
                if ("ok".equalsIgnoreCase(response.status)) {
                    view.showCodeSent();
                } else {
                    view.setGetCodeEnabled(true);
                }
                // This runs after the status branch. A message containing this text reports a registered
                // mobile even when the status is ok and showCodeSent was just called.
                if (response.message != null && response.message.contains("已经注册")) {
                    view.showMobileRegistered();
                }
            }

            @Override
            public void onRawResponse(String response) {
                super.onRawResponse(response);
                FrameworkLog.info("短信验证码：" + response);
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                view.setGetCodeEnabled(true);
            }
        });
    }


    /**
     * Sign-up chain: register, then login with the returned user info, then loadUser.
     * setRegisterEnabled(false) is set at the start, and each step that stops the chain sets it back to
     * true.
     */
    public void register(final Activity activity, final String mobile, String code, String password, final SubscriptionView view) {
        if (activity == null) {
            return;
        }
        AccountApi.register(activity, mobile, code, password, new JsonCallback<RegisterResponse>(RegisterResponse.class) {

            @Override
            public void onStart() {
                super.onStart();
                view.setRegisterEnabled(false);
            }

            @Override
            public void onSuccess(RegisterResponse response) {
                super.onSuccess(response);

                if (response != null && response.data != null) {
                    RegisterResponse.RegisterData.RegisterUserInfo userInfo = response.data.getRegisterUserInfo();
                    // Login uses the username and password from the register response, not the
                    // mobile and password passed in here.
                    login(activity, userInfo.username, userInfo.password, view);
                } else {
                    view.setRegisterEnabled(true);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                view.setRegisterEnabled(true);
            }
        });
    }

    /**
     * Last step of the chain. onFinish always sets setRegisterEnabled(true), whether or not the user
     * was saved.
     */
    public void loadUser(final Activity activity, final String uid, final SubscriptionView view) {
        AccountApi.loadUser(activity, uid, new JsonCallback<UserResponse>(UserResponse.class) {

            @Override
            public void onSuccess(UserResponse response) {
                super.onSuccess(response);
                if (response != null) {
                    //保存用户信息
                    if (response.data != null && response.status.equals("ok")) {
                        UserManager.saveUser(activity, response.data);
                        Auth auth = new Auth();
                        auth.uid = String.valueOf(response.data.uid);
                        auth.token = response.data.token;
                        UserManager.saveAuth(activity, auth);
                        view.showRegisterSuccess();
                    }

                    if (response.message != null) {
                        ToastUtils.show(activity, response.message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.setRegisterEnabled(true);
            }
        });
    }

    /**
     * On a response with data, it shows the message and goes on to loadUser with the returned uid.
     * Otherwise it ends the chain with setRegisterEnabled(true).
     */
    public void login(final Activity activity, String phone, String password, final SubscriptionView view) {
        AccountApi.login(activity, phone, password, new JsonCallback<LoginResponse>(LoginResponse.class) {

            @Override
            public void onSuccess(LoginResponse response) {
                super.onSuccess(response);
                if (response != null && response.data != null) {
                    ToastUtils.show(activity, response.message);
                    loadUser(activity, response.data.uid, view);
                } else {
                    view.setRegisterEnabled(true);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                view.setRegisterEnabled(true);
            }
        });
    }

}
