/*
 * Connects a code-verification view to a VoiceCodePasswordService model. Nothing happens on
 * populate. Through the callback, the view asks for a voice code for a mobile number, or has a
 * code checked.
 */
package com.belvenix.presenter;

import android.app.Activity;

import com.belvenix.d.account.VoiceCodePasswordService;
import com.belvenix.mvp.contract.ModifyPresenter;
import com.belvenix.mvp.contract.ModifyView;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class ReportPresenter  extends Presenter {

    VoiceCodePasswordService model;
    private Activity activity;

    public ReportPresenter(Activity activity, ModifyView ui) {
        super(ui);
        this.activity = activity;
        model = new VoiceCodePasswordService();
    }

    protected void attach(final ModifyView ui) {

    }

    protected ModifyPresenter buildCallback(final ModifyView ui) {
        return new ModifyPresenter() {
            // This class keeps no token between calls: the caller supplies each one, and
            // firstToken and secondToken are passed straight through without checks.
            @Override
            public void verifyCode(String secondToken, String code) {
                model.verifyVoiceCode(activity, secondToken, code, ui);
            }

            @Override
            public void sendVoiceCode(String mobile, String firstToken) {
                model.sendVoiceCode(activity, mobile, firstToken, ui);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((ModifyView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        attach((ModifyView) ui);
    }
}
