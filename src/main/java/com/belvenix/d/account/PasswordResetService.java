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

    /**
     * Fetches an image code. The view gets src and uniqid only when src is non-empty and the
     * status is ok, in any case.
     */
    public void sendImageCode(final Activity activity, final FeedbackView view) {

        AccountApi.getImageCode(activity, new JsonCallback<CheckCodeResponse>(CheckCodeResponse.class) {

            @Override
            public void onStart() {
                super.onStart();
                view.setSubmitEnabled(false);
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(CheckCodeResponse response) {
                super.onSuccess(response);
                // A response without data or src shows nothing here, even with status "no". The
                // raw-body check below covers that case.
                if ((response != null && response.data != null)
                        && !StringUtils.isEmpty(response.data.src)) {
                    if (response.status.equalsIgnoreCase("ok")) {
                        view.showFeedbackResult(response.data.src,response.data.uniqid);
                    } else if (response.status.equalsIgnoreCase("no")) {
                        ToastUtils.show(activity, response.message);
                    }
                }
            }

            @Override
            public void onRawResponse(String response) {
                super.onRawResponse(response);
                FrameworkLog.info("图片验证码：" + response);
                // The raw body is parsed separately, so a "no" status is toasted even when the
                // typed response has no data. This check is case-sensitive, unlike the ones in
                // onSuccess.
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
                view.setSubmitEnabled(true);
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }


    /**
     * Sends the find-password SMS. An empty mobile returns before any view change. The step 2
     * event carries code first, then mobile.
     */
    public void sendPasswordSmsCode(final Activity activity,final String code,final String mobile, final FeedbackView view) {
        if (StringUtils.isEmpty(mobile)) {
            return;
        }
        AccountApi.sendFindPasswordSmsCode(activity, mobile, new JsonCallback<CheckCodeResponse>(CheckCodeResponse.class) {

            @Override
            public void onStart() {
                super.onStart();
                view.setSubmitEnabled(false);
                // Submit and loading are both set to false for the request and back to true in
                // onFinish.
                view.setLoading(false);
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(CheckCodeResponse response) {
                super.onSuccess(response);
                // Without info nothing is shown, not even the message.
                if (response != null&&response.info!=null) {
                    ToastUtils.show(activity, response.message);
                    if (response.status.equalsIgnoreCase("ok")) {
                        EventBus.getDefault().post(new FindPasswordEvent(
                                2, code,
                                mobile, response.info.token, null, null));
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
                view.setSubmitEnabled(true);
                view.setLoading(true);
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }

    /**
     * Verifies the image code with uniqId. On ok it chains to sendPasswordSmsCode with code and
     * the returned token.
     */
    public void verifyPasswordCode(final Activity activity,final String code, String imageCode, String uniqId, final FeedbackView view) {
        AccountApi.verifyImageCode(activity, code, imageCode, uniqId, new JsonCallback<LoginResponse>(LoginResponse.class) {
            @Override
            public void onStart() {
                super.onStart();
                LoadingDialog.getInstance(activity).showLoading();
            }

            @Override
            public void onSuccess(LoginResponse response) {
                super.onSuccess(response);
                if (response != null&&response.info!=null) {
                    if (response.status.equalsIgnoreCase("ok")) {
                        // The loading dialog from this call and the one from the chained call
                        // share the same LoadingDialog instance.
                        sendPasswordSmsCode(activity, code, response.info.token, view);
                    } else if(response.status.equalsIgnoreCase("no")) {
                        ToastUtils.show(activity, response.message);
                    }
                }
            }

            @Override
            public void onRawResponse(String response) {
                super.onRawResponse(response);
                FrameworkLog.info("找回密码第一步：" + response);
                // Same raw "no" check as in sendImageCode. It is case-sensitive, while onSuccess
                // compares without case.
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
                LoadingDialog.getInstance(activity).dismissLoading();
            }
        });
    }


}
