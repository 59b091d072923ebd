/*
 * Binds a login view to a LoginPresenter model. Nothing is requested when the view is populated.
 * The AccountPresenter built here turns each view action into one model call and adds the stored
 * activity and the view so the model can report back. It covers the image code, SMS and voice
 * codes, code or password login, and third-party login.
 */
package com.belvenix.presenter;

import android.app.Activity;

import com.belvenix.d.account.LoginPresenter;
import com.belvenix.mvp.contract.AccountPresenter;
import com.belvenix.mvp.contract.AccountView;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class FavoritePresenter extends Presenter {

    LoginPresenter model;
    private Activity activity;

    public FavoritePresenter(Activity activity, AccountView ui) {
        super(ui);
        this.activity = activity;
        model = new LoginPresenter();
    }

    protected void attach(final AccountView ui) {

    }

    protected AccountPresenter buildCallback(final AccountView ui) {
        return new AccountPresenter() {
            @Override
            public void getImageCode() {
                model.getImageCode(activity, ui);
            }

            // The view's sendCode maps onto the model's getSmsCode; the names differ, but it is
            // the same request.
            @Override
            public void sendCode(String phone_num) {
                model.getSmsCode(activity, phone_num, ui);
            }

            @Override
            public void thirdPartyLogin(String accessToken, String platformName, String openId) {
                model.thirdPartyLogin(activity, accessToken, platformName, openId, ui);
            }

            // The credentials and the image code token are passed through without any checks here.
            @Override
            public void login(String mobile, String password, String vcode, String imageCodeToken) {
                model.login(activity, mobile, password, vcode, imageCodeToken, ui);
            }

            @Override
            public void getVoiceCode(String phone_num) {
                model.getVoiceCode(activity, phone_num, ui);
            }

        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((AccountView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        attach((AccountView) ui);
    }
}
