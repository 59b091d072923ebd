/*
 * Drives a channel view with a CacheManager model. Populating shows the cache size, starts a
 * disk-cache clear, and shows the logout entry only when a user is logged in. The callback lets
 * the view log out, which also hides that entry at once, or clear the memory cache.
 */
package com.belvenix.presenter;

import android.content.Context;
import android.view.View;

import com.belvenix.d.account.CacheManager;
import com.belvenix.mvp.contract.ChannelPresenter;
import com.belvenix.mvp.contract.ChannelView;
import com.belvenix.util.UserManager;
import com.liuguangqiang.android.mvp.BaseUi;
import com.liuguangqiang.android.mvp.Presenter;

public class HistoryPresenter extends Presenter {

    CacheManager model;

    Context context;

    public HistoryPresenter(Context context, ChannelView ui) {
        super(ui);
        this.context = context;
        model = new CacheManager();
    }

    /**
     * Show cache size and login-dependent visibility.
     */
    protected void refresh(final ChannelView ui) {
        ui.showCacheSize(model.getCacheSize(context));
        // The size is read before this clear starts, so the figure shown is the size before
        // clearing.
        model.clearDiskCacheAsync(context, ui);
        ui.setLogoutVisibility(UserManager.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    protected ChannelPresenter buildCallback(final ChannelView ui) {
        return new ChannelPresenter() {

            @Override
            public void logout() {
                // Hides the tab right after logging out. This gives the same GONE state
                // refresh shows for a logged-out user, without repopulating.
                UserManager.logout(context);
                ui.setLogoutVisibility(View.GONE);
            }

            // This clears the memory cache, not the disk cache that refresh clears.
            @Override
            public void clearCache() {
                model.clearMemoryCacheAsync(context, ui);
            }
        };
    }

    @Override
    protected Object createUiCallback(BaseUi ui) {
        return buildCallback((ChannelView) ui);
    }

    @Override
    protected void populateUi(BaseUi ui) {
        refresh((ChannelView) ui);
    }
}
