/*
 * Handles the voice-code path of password recovery against AccountApi, reporting to a ModifyView
 * and posting FindPasswordEvent steps on the default EventBus. sendVoiceCode requests a voice code
 * with the first-step token and posts step 2. verifyVoiceCode checks the user's code against a
 * token, saves the mobile and a new auth through UserManager, and posts step 3. Both show the
 * loading dialog in onStart and dismiss it in onFinish.
 */
package com.belvenix.d.account;

import android.app.Activity;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.Auth;
import com.belvenix.entity.CheckCodeResponse;
import com.belvenix.entity.LoginResponse;
import com.belvenix.entity.event.FindPasswordEvent;
import com.belvenix.mvp.contract.ModifyView;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.JsonUtils;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;

import org.greenrobot.eventbus.EventBus;

public class VoiceCodePasswordService {

    /**
     * Both firstToken and mobile must be non-empty. Otherwise it returns before the view is touched. On
     * ok with info, it posts a step 2 FindPasswordEvent with mobile, firstToken and the returned token.
     */
    public void sendVoiceCode(final Activity activity, final String mobile,final String firstToken,final ModifyView view) {
        if (StringUtils.isEmpty(firstToken)||StringUtils.isEmpty(mobile)) {
            return;
        }
        AccountApi.sendVoiceCode(activity, firstToken, new JsonCallback<CheckCodeResponse>(CheckCodeResponse.class) {

            @Override
            public void onStart() {
                super.onStart();
                // The get-code button is disabled and the loading dialog is shown only for the length of the
                // request. onFinish restores both.
                view.setGetCodeEnabled(false);
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(CheckCodeResponse response) {
                super.onSuccess(response);
                // The message is toasted before the status check, for both ok and failed
                // responses.
                ToastUtils.show(activity, response.message);
                if (response.status.equalsIgnoreCase("ok")&&response.info!=null) {
                    EventBus.getDefault().post(new FindPasswordEvent(
                            2, mobile,
                            firstToken, response.info.token, null, null));
                }
            }

            @Override
            public void onRawResponse(String response) {
                super.onRawResponse(response);
                FrameworkLog.info("语音验证码：" + response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.setGetCodeEnabled(true);
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }

    public void verifyVoiceCode(final Activity activity,final String tokenCode, final String voiceCode,ModifyView view) {
        // A null activity, or an empty code or token, returns before the loading dialog is shown.
        if (activity == null|| StringUtils.isEmpty(voiceCode)||StringUtils.isEmpty(tokenCode)) {
            return;
        }
        AccountApi.checkVoiceCode(activity, tokenCode, voiceCode, new JsonCallback<LoginResponse>(LoginResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(LoginResponse response) {
                super.onSuccess(response);
                // data is required because uid and mobile come from it, while the token comes from
                // info.
                if (response != null && response.data != null) {
                    if (response.status.equals("ok")) {
                        // Saving happens before the post, so the stored mobile and auth already
                        // hold the new values when step 3 is posted.
                        UserManager.saveMobile(activity, response.data.mobile);
                        // The auth pairs the uid from data, turned into a string, with the token
                        // from info, not a token from data.
                        Auth auth = new Auth();
                        auth.uid = String.valueOf(response.data.uid);
                        auth.token = response.info.token;
                        UserManager.saveAuth(activity, auth);
                        // Step 3 carries the mobile, a null third field, the tokenCode passed in,
                        // the new token from info and the uid.
                        EventBus.getDefault().post(new FindPasswordEvent(
                                3, response.data.mobile,
                                null, tokenCode, response.info.token, response.data.uid));
                    } else if (response.status.equals("no")) {
                        ToastUtils.show(activity, response.message);
                    }
                }
            }

            @Override
            public void onRawResponse(String response) {
                super.onRawResponse(response);
                // The message field of every raw body is toasted whatever its status, so with a
                // "no" status the message can be shown here and again in onSuccess.
                ToastUtils.show(activity, JsonUtils.getJsonString(response,"message"));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the loading dialog is restored, because this request disables no control.
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }
}
