package com.belvenix.presenter;

import android.app.Activity;

import com.belvenix.d.account.PasswordResetService;
import com.belvenix.mvp.contract.FeedbackView;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class FeedbackPresenter extends Presenter {

    PasswordResetService model;
    private Activity activity;

    public FeedbackPresenter(Activity activity, FeedbackView ui) {
        super(ui);
        this.activity = activity;
        model = new PasswordResetService();
    }

    /**
     * Runs on populate, so this request is sent once when the view is filled and again each time
     * the view calls refreshImageCode().
     */
    protected void loadImageCode(final FeedbackView ui) {
        model.sendImageCode(activity, ui);
    }

    /**
     * Fully qualified because the contract interface shares this class's simple name.
     */
    protected com.belvenix.mvp.contract.FeedbackPresenter buildCallback(final FeedbackView ui) {
        return new com.belvenix.mvp.contract.FeedbackPresenter() {
            @Override
            public void refreshImageCode() {
                model.sendImageCode(activity, ui);
            }

            @Override
            public void verifyImageCode(String mobile, String imageCode, String uniqId) {
                // Mobile, image code and uniqId are forwarded unchecked, so empty or null values
                // reach the model as is.
                model.verifyImageCode(activity, mobile, imageCode, uniqId, ui);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((FeedbackView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        loadImageCode((FeedbackView) ui);
    }
}
