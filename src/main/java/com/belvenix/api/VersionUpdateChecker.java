/*
 * Asks the checkVersion endpoint for the latest release and compares its versionCode with the
 * installed one. A higher server code opens a confirm dialog whose OK button opens the download
 * url. An equal or lower code shows a toast saying the app is current, and a null reply or an
 * error shows a failure toast. The Activity is kept for the toasts, the dialog and the view
 * intent.
 */
package com.belvenix.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belvenix.cutv.R;
import com.belvenix.entity.base.BaseResponse;
import com.belvenix.util.AppInfo;
import com.belvenix.util.RequestBuilder;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.http.JsonCallback;
import com.belvenix.widget.dialogs.ConfirmDialog;

/**
 * 检查新版本：服务端最新 versionCode 大于本机时弹框提供下载，否则提示已是最新.
 */
public class VersionUpdateChecker {

    /** checkVersion 的应答 */
    public static class VersionResponse extends BaseResponse {
        public Version data;

        public static class Version {
            public int versionCode;
            public String versionName;
            public String url;
            public String description;
        }
    }

    private final Activity activity;

    public VersionUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    public void check() {
        AccountApi.post("checkVersion", RequestBuilder.flagParams(), new JsonCallback<VersionResponse>(VersionResponse.class) {
            @Override
            public void onSuccess(VersionResponse result) {
                // A reply that parses but has no data counts as a failure rather than as up to
                // date.
                if (result == null || result.data == null) {
                    ToastUtils.show(activity, "检查更新失败");
                } else if (result.data.versionCode > AppInfo.getVersionCode(activity)) {
                    showUpdate(result.data);
                } else {
                    ToastUtils.show(activity, "已是最新版本");
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(activity, "检查更新失败");
            }
        });
    }

    private void showUpdate(final VersionResponse.Version version) {
        ConfirmDialog dialog = new ConfirmDialog(activity, "发现新版本 " + version.versionName);
        dialog.setMessage(version.description);
        // 确定：交给浏览器下载安装包
        dialog.setButtons(R.string.str_sure, R.string.str_cancel,
                () -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url))), null);
        dialog.show();
    }
}
