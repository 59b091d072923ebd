/*
 * Requests the user's shipping address through AccountApi and passes it to an AddressView when the
 * server answers "ok" with data. A "no" status is toasted, and a null result or status and request
 * errors are only logged.
 */
package com.belvenix.d.account;

import android.content.Context;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.AddressResponse;
import com.belvenix.mvp.contract.AddressView;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.LogUtils;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.http.JsonCallback;

public class AddressPresenter {

    public void fetchAddress(final Context context, final AddressView view) {
        // Without a context nothing is requested, so the view never hears back.
        if (context != null) {
            AccountApi.getAddress(context, new JsonCallback<AddressResponse>(AddressResponse.class) {

                @Override
                public void onSuccess(AddressResponse result) {
                    // Stopping on a null result or status keeps the string checks below from ever
                    // seeing null.
                    if (result == null || result.status == null) {
                        FrameworkLog.info(LogUtils.getCallerInfo()
                                + ",result：" + result);
                        return;
                    }
                    if ("ok".equals(result.status)) {
                        if (result.data != null) {
                            view.showAddress(result.data);
                        }
                    } else if ("no".equals(result.status)) {
                        // The toast shows the status string itself rather than a server message.
                        ToastUtils.show(context, result.status);
                    }

                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    FrameworkLog.info(LogUtils.getCallerInfo() + "获取收货地址：" + msg);
                }
            });
        }
    }
}
