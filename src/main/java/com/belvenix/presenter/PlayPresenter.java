/*
 * Lets a registration view request an SMS code, and register with a mobile number, code and
 * password, through an AccountService model. Nothing is requested on populate, as attach is empty.
 */
package com.belvenix.presenter;

import android.app.Activity;

import com.belvenix.d.account.AccountService;
import com.belvenix.mvp.contract.SubscriptionModel;
import com.belvenix.mvp.contract.SubscriptionView;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class PlayPresenter  extends Presenter {
    AccountService model;
    private Activity activity;

    public PlayPresenter(Activity activity, SubscriptionView ui) {
        super(ui);
        this.activity = activity;
        model = new AccountService();
    }

    protected void attach(final SubscriptionView ui) {

    }

    protected SubscriptionModel buildCallback(final SubscriptionView ui) {
        return new SubscriptionModel() {
            // The activity and ui parameters shadow the field and the captured view, so the model
            // gets whatever the caller passes; the stored activity is not used by these calls.
            @Override
            public void getSmsCode(Activity activity, String mobile,  SubscriptionView ui) {
                model.getSmsCode(activity, mobile, ui);
            }

            @Override
            public void register(Activity activity, String mobile, String code, String password, SubscriptionView ui) {
                model.register(activity, mobile, code, password, ui);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((SubscriptionView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        attach((SubscriptionView) ui);
    }
}
