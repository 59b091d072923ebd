/*
 * Password endpoints built on AccountApi's package-level post and data helpers, so they follow the
 * same threading and callback order.
 */
package com.belvenix.api;

import android.content.Context;

import com.belvenix.entity.base.BaseResponse;
import com.belvenix.util.RequestBuilder;
import com.belvenix.util.http.JsonCallback;

/**
 * 密码接口：修改密码（旧密码 + 新密码）和用 token 重设密码. 请求方式见 AccountApi.
 */
public class UserApi {

    public static void changePassword(Context context, String oldPassword, String newPassword,
                                      JsonCallback<BaseResponse> callback) {
        // The old and new passwords go out wrapped by data as a single encrypted field.
        AccountApi.post("changePassword", AccountApi.data(RequestBuilder.changePasswordParams(oldPassword, newPassword)), callback);
    }

    public static void resetPassword(Context context, String token, String password, JsonCallback<BaseResponse> callback) {
        // Token and new password go out as a plain form body, not wrapped by data.
        AccountApi.post("resetPassword", RequestBuilder.passwordTokenParams(token, password), callback);
    }
}
