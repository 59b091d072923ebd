/*
 * Shows the signed-in user's name and avatar and the cache size, and offers profile or login,
 * sharing, cache clearing, the legal page and update checks. All data requests go through the
 * presenter received in setUiCallback, and results come back through showUserInfo and
 * showCacheSize. A user reload can start from onResume, from LoginSuccessEvent or
 * RefreshScoreEvent on the EventBus (registered in initView), or from refreshScoreIfStale, which
 * lastSyncTime throttles.
 */
package com.belvenix.fragment.me;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.act.AboutActivity;
import com.belvenix.act.MyProfileActivity;
import com.belvenix.api.VersionUpdateChecker;
import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.UserResponse;
import com.belvenix.entity.event.LoginSuccessEvent;
import com.belvenix.entity.event.RefreshScoreEvent;
import com.belvenix.mvp.contract.UserInfoPresenter;
import com.belvenix.mvp.contract.UserInfoView;
import com.belvenix.presenter.CollectPresenter;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.ImageLoaderUtils;
import com.belvenix.util.Navigator;
import com.belvenix.util.ShareHelper;
import com.belvenix.util.StringUtils;
import com.belvenix.util.UserManager;
import com.belvenix.widget.CircleImageView;
import com.liuguangqiang.android.mvp.Presenter;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragmentShantou extends BaseFragment implements UserInfoView {

    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_username)
    TextView tvUserName;
    @Bind(R.id.tv_cache_size)
    TextView tvCacheSize;

    /**
     * Set only through setPresenter or setUiCallback. onResume, clearCache, both event handlers
     * and refreshScoreIfStale dereference it with no null check, so it must be set before any of
     * them run.
     */
    private UserInfoPresenter presenter;
    /**
     * Time of the last user reload requested by refreshScoreIfStale, in epoch milliseconds.
     */
    private long lastSyncTime;

    public static MeFragmentShantou newInstance() {
        return new MeFragmentShantou();
    }

    /**
     * Shows the locally held current user at once, with no network request; fresh data arrives
     * later through presenter.loadUserInfo.
     */
    private void loadUserIfLoggedIn() {
        if (UserManager.isLoggedIn()) {
            showUserInfo(UserManager.getCurrentUser());
        }
    }

    private void resetLoggedOutView() {
        tvUserName.setText(R.string.str_login_tips);
        ivAvatar.setImageResource(R.drawable.ic_default_avatar);
    }

    @Override
    public void showUnreadCount(int visibility) {

    }

    public void setPresenter(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUserInfo(UserResponse.User user) {
        // isAdded drops results that arrive after the fragment has detached. The nickname wins
        // over the username unless it is empty. An empty avator leaves the current image, default
        // or earlier avatar, unchanged.
        if (user != null && isAdded()) {
            tvUserName.setText(StringUtils.isEmpty(user.nickname) ? user.username : user.nickname);
            if (!StringUtils.isEmpty(user.avator)) {
                ImageLoaderUtils.loadImageWithPlaceholder(getHostActivity(), user.avator,
                        ivAvatar, R.drawable.ic_default_avatar);
            }
        }
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    protected void initView() {
        super.initView();
        registerEventBus();
        // Starting the clock here means refreshScoreIfStale skips reloading for the first 10
        // seconds after the views are built.
        lastSyncTime = System.currentTimeMillis();
    }

    @Override
    public void showCacheSize(String cacheSize) {
        if (isAdded()) {
            tvCacheSize.setText(cacheSize);
            // The view is hidden for null or "0K" in any letter case, so "0k" hides it and "12K"
            // shows it.
            tvCacheSize.setVisibility(cacheSize != null
                    && !cacheSize.equalsIgnoreCase("0K") ? View.VISIBLE
                    : View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_shantou;
    }

    @OnClick(R.id.set_tv_update)
    public void chkVersionUpdate() {
        VersionUpdateChecker checker = new VersionUpdateChecker(getHostActivity());
        checker.check();
    }

    @OnClick(R.id.set_layout_clear_cache)
    public void clearCache() {
        // The presenter reports the new size back through showCacheSize.
        presenter.clearAllCache();
    }

    @Override
    public Presenter createPresenter() {
        return new CollectPresenter(getHostActivity(), this);
    }

    @Override
    protected void refreshScoreIfStale() {
        super.refreshScoreIfStale();

        final long currentTimeMillis = System.currentTimeMillis();
        // reload the user at most once every 10 seconds
        if (UserManager.getCurrentAuth() != null) {
            // Strictly greater than: with lastSyncTime = 1000, a call at 11000 (difference 10000)
            // is skipped, and one at 11001 reloads and moves the clock. This needs a current auth,
            // and the uid is read from readAuth.
            if (currentTimeMillis - lastSyncTime > 10000) {
                lastSyncTime = currentTimeMillis;
                presenter.loadUserInfo(String.valueOf(UserManager.readAuth(getHostActivity()).uid));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageGetUser(LoginSuccessEvent event) {
        FrameworkLog.info("GetUser: " + event.uid);
        // The event already carries the uid as a string, so it is passed through without
        // conversion.
        presenter.loadUserInfo(event.uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRefreshScore(RefreshScoreEvent event) {
        // getCurrentUser() is dereferenced directly, so this handler expects a current user to
        // exist when the event is posted.
        presenter.loadUserInfo(String.valueOf(UserManager.getCurrentUser().uid));
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume");
        // loggedOut works as a one-shot flag: it is cleared here so the logged-out view is reset
        // once per logout, and only if the user has not logged in again.
        if (UserManager.loggedOut && !UserManager.isLoggedIn()) {
            UserManager.loggedOut = false;
            resetLoggedOutView();
        }
        // The disk cache is cleared on every resume, before the cached user is redrawn.
        presenter.clearDiskCache();
        loadUserIfLoggedIn();
    }

    /**
     * Zero means no click has been accepted yet, so the first click always passes.
     */
    private long lastClickTime;

    @OnClick({R.id.layout_user, R.id.layout_me_share})
    void onViewClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // ignore clicks within 500 ms of the previous one
        if (lastClickTime == 0 || currentTimeMillis - lastClickTime >= 500) {
            lastClickTime = currentTimeMillis;
            switch (view.getId()) {
                case R.id.layout_user:
                    if (!UserManager.isLoggedIn()) {
                        Navigator.openLogin(getHostActivity());
                    } else {
                        Navigator.openActivity(getHostActivity(), MyProfileActivity.class);
                    }
                    break;
                case R.id.layout_me_share:
                    ShareHelper.share(getHostActivity());
                    break;
            }
        }
    }

    @Override
    public void setUiCallback(Object o) {
        // The cast throws ClassCastException if the callback is not a UserInfoPresenter.
        setPresenter((UserInfoPresenter) o);
    }

    @OnClick(R.id.set_tv_legal)
    public void skipToLegal() {
        Navigator.openActivity(getHostActivity(), AboutActivity.class);
    }
}
