/*
 * Binds a mobile number to a third-party login and fetches the SMS or voice codes that binding
 * needs, reporting to a BindNumView. Each method sends one AccountApi request and reacts inside
 * its JsonCallback. bindThirdParty covers its request with the shared LoadingDialog, while
 * getSmsCode disables the bind control instead. A successful bind saves the mobile and an Auth
 * built from uid and token through UserManager. It then either asks the view for a password or
 * posts LoginSuccessEvent and closes the activity. An "on" answer to the SMS request moves the
 * view to voice codes, and getVoiceCode handles that request.
 */
package com.belvenix.d.account;

import android.app.Activity;
import android.util.Log;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.Auth;
import com.belvenix.entity.CheckCodeResponse;
import com.belvenix.entity.ThirdLoginResponse;
import com.belvenix.entity.event.LoginSuccessEvent;
import com.belvenix.mvp.contract.BindNumView;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;

import org.greenrobot.eventbus.EventBus;

public class BindPresenter {

    /**
     * needSetPwd is never sent to the server; it only chooses the step after a successful bind,
     * and "1" leads to password setup.
     */
    public void bindThirdParty(final Activity activity, String bindToken, String mobile,
                               String code, String needSetPwd, final BindNumView view) {
        AccountApi.bindThirdParty(activity, bindToken, mobile, code,
                new JsonCallback<ThirdLoginResponse>(ThirdLoginResponse.class) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is shown here and dismissed in onFinish, so it spans the
                        // whole request.
                        LoadingDialog.getInstance(activity).showLoading();
                    }

                    @Override
                    public void onSuccess(ThirdLoginResponse result) {
                        super.onSuccess(result);
                        if (result != null) {
                            // Status comparison ignores case. An "ok" without data falls through
                            // and does nothing, not even the "no" toast.
                            if ("ok".equalsIgnoreCase(result.status) && result.data != null) {
                                ToastUtils.show(activity, result.message);
                                UserManager.saveMobile(activity, result.data.mobile);
                                // The mobile and Auth are saved before branching, so the stored
                                // session exists on both paths below.
                                Auth auth = new Auth();
                                auth.uid = String.valueOf(result.data.uid);
                                auth.token = result.info.token;
                                UserManager.saveAuth(activity, auth);
                                // For example, needSetPwd "1" keeps the activity open and passes
                                // the token and the uid as a string to showSetPassword. Any other
                                // value, such as "0", posts the event and finishes.
                                if (needSetPwd.equals("1")) {
                                    Log.i("1111", "=====need set pwd");
                                    view.showSetPassword(result.info.token,
                                            String.valueOf(result.data.uid));
                                } else {
                                    // The event is posted before finish() closes this screen.
                                    EventBus.getDefault().post(
                                            new LoginSuccessEvent(String.valueOf(result.data.uid)));
                                    Log.i("1111", "=====no need set pwd");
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
                        FrameworkLog.info("手机号绑定：" + msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.getInstance(activity).dismissLoading();
                    }
                });

    }

    public void getSmsCode(final Activity activity, String mobile, final BindNumView view) {
        Log.i("1111", "bind=====getSmsCode mobile=" + mobile);
        AccountApi.getSmsCode(activity, mobile, new JsonCallback<CheckCodeResponse>(
                CheckCodeResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                // The bind control stays disabled while the code request runs and is re-enabled in
                // onFinish.
                view.setBindEnabled(false);
            }

            @Override
            public void onSuccess(CheckCodeResponse result) {
                super.onSuccess(result);
                if (result != null) {
                    ToastUtils.show(activity, result.message);
                    // "ok" calls startCountdown and "on" calls switchToVoiceCode. Any other status changes
                    // nothing on the view.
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
                FrameworkLog.info("图片验证码：" + msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.setBindEnabled(true);
            }
        });
    }

    public void getVoiceCode(final Activity activity, String mobile, final BindNumView view) {
        Log.i("1111", "bind=====getVoiceCode mobile=" + mobile);
        AccountApi.getVoiceCode(activity, mobile, new JsonCallback<CheckCodeResponse>(
                CheckCodeResponse.class) {

            @Override
            public void onSuccess(CheckCodeResponse result) {
                super.onSuccess(result);
                if (result != null) {
                    ToastUtils.show(activity, result.message);
                    // Unlike getSmsCode, only "ok" changes the view here, and neither a loading
                    // dialog nor the bind control is touched.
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

        });
    }
}
