/*
 * Serves a user profile view from a SignPresenter model. On populate, it loads the logged-in
 * user's profile by the current uid. The callback lets the view sign in, or load any user by uid,
 * later. Both paths share the one model and activity.
 */
package com.belvenix.presenter;

import android.app.Activity;

import com.belvenix.d.account.SignPresenter;
import com.belvenix.mvp.contract.UserProfilePresenter;
import com.belvenix.mvp.contract.UserProfileView;
import com.belvenix.util.UserManager;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class FollowPresenter extends Presenter {

    private SignPresenter model;
    private Activity activity;

    public FollowPresenter(Activity activity, UserProfileView view) {
        super(view);
        this.activity = activity;
        model = new SignPresenter();
    }

    /**
     * Load user's profile.
     */
    protected void loadUser(final UserProfileView view) {
        // A logged-out user gets no request, and the view is left as it was.
        if (UserManager.isLoggedIn()) {
            String userId = UserManager.isLoggedIn() ? String.valueOf(UserManager.getCurrentUser().uid) : null;
            model.loadUser(activity, userId, view);
        }
    }

    protected UserProfilePresenter buildCallback(final UserProfileView view) {
        return new UserProfilePresenter() {

            @Override
            public void signIn() {
                model.signIn(activity, view);
            }

            // Unlike the populate path, this forwards any uid, null included, without checking
            // login.
            @Override
            public void loadUser(String uid) {
                model.loadUser(activity, uid, view);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((UserProfileView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        loadUser((UserProfileView) ui);
    }
}
