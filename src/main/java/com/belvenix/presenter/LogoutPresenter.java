/*
 * Loads a user's address into an AddressView through an AddressPresenter model. It does so once
 * when the view is populated, and again each time the view calls reloadAddress on the
 * LogoutListener built here. Both paths fetch only for a logged-in user.
 */
package com.belvenix.presenter;

import android.app.Activity;

import com.belvenix.d.account.AddressPresenter;
import com.belvenix.mvp.contract.AddressView;
import com.belvenix.mvp.contract.LogoutListener;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.LogUtils;
import com.belvenix.util.UserManager;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class LogoutPresenter extends Presenter {

    AddressPresenter model;
    private Activity activity;

    public LogoutPresenter(Activity activity, AddressView ui) {
        super(ui);
        this.activity = activity;
        model = new AddressPresenter();
    }

    protected void loadAddress(final AddressView ui) {
        // With nobody logged in, no request is made and the view gets nothing from this method.
        if (UserManager.isLoggedIn()) {
            model.fetchAddress(activity, ui);
        }
    }

    protected LogoutListener buildCallback(final AddressView ui) {
        return new LogoutListener() {
            @Override
            public void reloadAddress() {
                // The caller's info is logged before the login check, so a reload request is
                // logged even when no fetch follows.
                FrameworkLog.info(LogUtils.getCallerInfo());
                if (UserManager.isLoggedIn()) {
                    model.fetchAddress(activity, ui);
                }
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((AddressView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        loadAddress((AddressView) ui);
    }
}
