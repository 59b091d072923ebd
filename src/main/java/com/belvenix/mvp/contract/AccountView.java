package com.belvenix.mvp.contract;

import com.liuguangqiang.android.mvp.BaseUi;

/**
 * 登录页。
 */
public interface AccountView extends BaseUi {

    void saveCredentials(String initPassword, String token, String uid);

    void showMessage(String token);

    void setEnabled(boolean enabled);

    void setLoginEnabled(boolean enabled);

    void showLoading();

    void showLoginSuccess(String src, String uniqid);

    void hideLoading();

    void showError(String needCaptcha);

    void showWarning(String needMobileBinding);
}
