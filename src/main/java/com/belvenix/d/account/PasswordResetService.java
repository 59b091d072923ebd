/*
 * Drives the find-password flow against AccountApi and reports to a FeedbackView. sendImageCode
 * fetches an image code that the view shows together with its uniqid. verifyImageCode checks the
 * user's entry against that uniqid and, on ok, passes the returned token to sendPasswordSmsCode,
 * which posts a step 2 FindPasswordEvent on the default EventBus. Each request shows the
 * LoadingDialog in onStart and dismisses it in onFinish. The server status strings "ok" and "no"
 * pick the branch, and any other status does nothing beyond what the callbacks already did.
 */
package com.belvenix.d.account;

import android.app.Activity;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.CheckCodeResponse;
import com.belvenix.entity.LoginResponse;
import com.belvenix.entity.base.BaseResponse;
import com.belvenix.entity.event.FindPasswordEvent;
import com.belvenix.mvp.contract.FeedbackView;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.JsonUtils;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.StringUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.http.JsonCallback;

import org.greenrobot.eventbus.EventBus;

public class PasswordResetService {

    public void sendImageCode(final Activity activity, final FeedbackView view) {

        // The image-code button is disabled in onStart and enabled again in onFinish rather than
        // in onSuccess, so the success and failure paths share one restore point.
        AccountApi.getImageCode(activity, new JsonCallback<CheckCodeResponse>(CheckCodeResponse.class) {

            @Override
            public void onStart() {
                super.onStart();
                view.setImageCodeEnabled(false);
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(CheckCodeResponse response) {
                super.onSuccess(response);
                // The image is shown only when data holds a non-empty src. A response without one
                // leaves the view unchanged, though onRawResponse may still toast a "no" message.
                if ((response != null && response.data != null)
                        && !StringUtils.isEmpty(response.data.src)) {
                    // Only ok shows the image with its uniqid, which verifyImageCode needs later.
                    // A "no" status only toasts the server message.
                    if (response.status.equalsIgnoreCase("ok")) {
                        view.showImageCode(response.data.src,response.data.uniqid);
                    } else if (response.status.equalsIgnoreCase("no")) {
                        ToastUtils.show(activity, response.message);
                    }
                }
            }

            @Override
            public void onRawResponse(String response) {
                super.onRawResponse(response);
                FrameworkLog.info("图片验证码：" + response);
                // The raw body is parsed again as a plain BaseResponse, so a "no" status can be
                // toasted even when the typed parse gives no data and onSuccess does nothing.
                BaseResponse errorResponse = JsonUtils.fromJson(response,
                        BaseResponse.class);
                if (errorResponse != null) {
                    // Comparing against the literal first keeps a null status from throwing. This
                    // check is case-sensitive, unlike the checks in onSuccess.
                    if ("no".equals(errorResponse.status)) {
                        ToastUtils.show(activity,errorResponse.message);
                    }
                }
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
     * Sends the find-password SMS. An empty token returns before any view change. The step 2
     * event carries the mobile first, then the token.
     */
    public void sendPasswordSmsCode(final Activity activity,final String mobile,final String token, final FeedbackView view) {
        if (StringUtils.isEmpty(token)) {
            return;
        }
        AccountApi.sendFindPasswordSmsCode(activity, token, new JsonCallback<CheckCodeResponse>(CheckCodeResponse.class) {

            @Override
            public void onStart() {
                super.onStart();
                view.setImageCodeEnabled(false);
                // The image and the get-code button are both set to false for the request and back to true in
                // onFinish.
                view.setGetSmsCodeEnabled(false);
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(CheckCodeResponse response) {
                super.onSuccess(response);
                // info must be present because the step 2 event carries info.token. Once info
                // exists, the server message is toasted for any status.
                if (response != null&&response.info!=null) {
                    ToastUtils.show(activity, response.message);
                    if (response.status.equalsIgnoreCase("ok")) {
                        // The token passed in and the token returned in info both go into the
                        // event, so the next step has both. The last two fields stay null at step
                        // 2.
                        EventBus.getDefault().post(new FindPasswordEvent(
                                2, mobile,
                                token, response.info.token, null, null));
                    }
                }
            }

            @Override
            public void onRawResponse(String response) {
                super.onRawResponse(response);
                FrameworkLog.info("短信验证码：" + response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.setImageCodeEnabled(true);
                view.setGetSmsCodeEnabled(true);
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }

    /**
     * Verifies the image code with uniqId. On ok it chains to sendPasswordSmsCode with the mobile and
     * the returned token.
     */
    public void verifyImageCode(final Activity activity,final String mobile, String imageCode, String uniqId, final FeedbackView view) {
        // The response is parsed as LoginResponse so that info.token can be read for the SMS step.
        AccountApi.verifyImageCode(activity, mobile, imageCode, uniqId, new JsonCallback<LoginResponse>(LoginResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(LoginResponse response) {
                super.onSuccess(response);
                if (response != null&&response.info!=null) {
                    // Only ok continues the chain to the SMS step. A "no" status is toasted here,
                    // and onRawResponse also toasts "no" messages from the raw body.
                    if (response.status.equalsIgnoreCase("ok")) {
                        sendPasswordSmsCode(activity, mobile, response.info.token, view);
                    } else if(response.status.equalsIgnoreCase("no")) {
                        ToastUtils.show(activity, response.message);
                    }
                }
            }

            @Override
            public void onRawResponse(String response) {
                super.onRawResponse(response);
                FrameworkLog.info("找回密码第一步：" + response);
                // This is the same raw "no" check as in sendImageCode, so server rejections are
                // shown even when info is missing and onSuccess does nothing.
                BaseResponse errorResponse = JsonUtils.fromJson(response,
                        BaseResponse.class);
                if (errorResponse != null) {
                    if ("no".equals(errorResponse.status)) {
                        ToastUtils.show(activity,errorResponse.message);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the dialog is restored here, because this request disables no view control.
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }


}
