/*
 * Connects a user-info screen to a UserCachePresenter model. When the view is populated, it
 * requests the logged-in user's profile, shows the cache size, starts a disk-cache clear and sets
 * the unread badge visibility. The callback built here lets the view ask for the same model
 * operations later. The model and activity are created once per presenter and shared by both
 * paths, and every model call gets the view so that results come back to it.
 */
package com.belvenix.presenter;

import android.app.Activity;
import android.view.View;

import com.belvenix.d.account.UserCachePresenter;
import com.belvenix.mvp.contract.UserInfoPresenter;
import com.belvenix.mvp.contract.UserInfoView;
import com.belvenix.util.UserManager;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class CollectPresenter extends Presenter {

    private UserCachePresenter model;
    private Activity activity;

    public CollectPresenter(Activity activity, UserInfoView view) {
        super(view);
        this.activity = activity;
        model = new UserCachePresenter();
    }

    /**
     * Load user's profile & cache size.
     */
    protected void refresh(final UserInfoView view) {
        // Profile loading is skipped when nobody is logged in, so inside this branch the ternary
        // takes its uid side.
        if (UserManager.isLoggedIn()) {
            String userId = UserManager.isLoggedIn() ? String.valueOf(UserManager.getCurrentUser().uid) : null;
            model.loadUserInfo(activity, userId, view);
        }

        // Show cache size.
        view.showCacheSize(model.getCacheSize(activity));
        // The size shown above is read before this clear starts, so it is the cache size as it was
        // before clearing.
        model.clearDiskCacheAsync(activity, view);
        // The unread count shows only for a logged-in user; otherwise it is GONE rather than
        // INVISIBLE, so it takes no layout space.
        view.showUnreadCount(UserManager.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    protected UserInfoPresenter buildCallback(final UserInfoView view) {
        return new UserInfoPresenter() {
            @Override
            public void clearDiskCache() {
                model.clearDiskCacheAsync(activity, view);
            }

            @Override
            public void loadUserInfo(String uid) {
                model.loadUserInfo(activity, uid, view);
            }

            @Override
            public void clearAllCache() {
                model.clearAllCacheAsync(activity, view);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((UserInfoView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        refresh((UserInfoView) ui);
    }
}
