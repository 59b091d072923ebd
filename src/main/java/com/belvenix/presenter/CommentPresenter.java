/*
 * Wires a phone-binding view to a BindPresenter model. Populating the view does nothing, since
 * attach is empty, so no request is sent until the view calls the BindNumPresenter built here.
 * That callback forwards SMS code, voice code and third-party bind requests to the model, along
 * with the stored activity and the same view.
 */
package com.belvenix.presenter;

import android.app.Activity;

import com.belvenix.d.account.BindPresenter;
import com.belvenix.mvp.contract.BindNumPresenter;
import com.belvenix.mvp.contract.BindNumView;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class CommentPresenter extends Presenter {

    BindPresenter model;
    private Activity activity;

    public CommentPresenter(Activity activity, BindNumView ui) {
        super(ui);
        this.activity = activity;
        model = new BindPresenter();
    }

    protected void attach(final BindNumView ui) {

    }

    protected BindNumPresenter buildCallback(final BindNumView ui) {
        return new BindNumPresenter() {
            @Override
            public void getSmsCode(String phone_num) {
                model.getSmsCode(activity, phone_num, ui);
            }

            // All four arguments go to the model unchecked; needBind is passed on as a string and
            // is not parsed here.
            @Override
            public void bindThirdParty(String bindToken, String mobile, String password, String needBind) {
                model.bindThirdParty(activity, bindToken, mobile, password, needBind, ui);
            }

            @Override
            public void getVoiceCode(String phone_num) {
                model.getVoiceCode(activity, phone_num, ui);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((BindNumView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        attach((BindNumView) ui);
    }
}
