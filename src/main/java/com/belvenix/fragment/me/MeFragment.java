/*
 * Shows the signed-in user's name, avatar, credits, sign-in state and unread count, and routes
 * taps on its rows to other screens, sending a logged-out user to login for most of them. User
 * data comes from UserManager on resume and from presenter.loadUser, which runs after a login
 * event, after a score-refresh event, and on a stale check more than 10 s after the last refresh.
 * showUserInfo, showSignStatus and setSignButtonEnabled implement UserProfileView. initView
 * registers the fragment on the event bus, so the subscriber methods can only run after that.
 */
package com.belvenix.fragment.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.act.ContainerActivity;
import com.belvenix.act.MyProfileActivity;
import com.belvenix.act.SettingActivity;
import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.UserResponse;
import com.belvenix.entity.event.LoginSuccessEvent;
import com.belvenix.entity.event.RefreshScoreEvent;
import com.belvenix.mvp.contract.UserProfilePresenter;
import com.belvenix.mvp.contract.UserProfileView;
import com.belvenix.presenter.FollowPresenter;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.ImageLoaderUtils;
import com.belvenix.util.Navigator;
import com.belvenix.util.ShareHelper;
import com.belvenix.util.StringUtils;
import com.belvenix.util.UserManager;
import com.belvenix.widget.CircleImageView;
import com.liuguangqiang.android.mvp.Presenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment implements UserProfileView {
    @Bind(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @Bind(R.id.tv_username)
    TextView tvUserName;
    @Bind(R.id.tv_level)
    TextView tvLevel;
    @Bind(R.id.iv_sign)
    ImageView ivSign;
    @Bind(R.id.tv_unread_count)
    TextView tvUnreadCount;

    private UserProfilePresenter presenter;
    /**
     * Time of the last accepted tap. 0 means none yet, so the first tap always passes.
     */
    private long lastClickTime;
    /**
     * Set in initView and on each stale refresh, so refreshScoreIfStale waits 10 s from whichever
     * came last.
     */
    private long lastRefreshTime;


    @OnClick({R.id.layout_me_setting, R.id.layout_my_message, R.id.layout_my_friend, R.id.layout_subscribe,
            R.id.layout_profile, R.id.layout_exchange, R.id.iv_sign, R.id.layout_me_feedback, R.id.layout_me_share, R.id.layout_user})
    void onViewClick(View view) {
        // Taps at 1000 and 1400 ms: the second is 400 ms later and is dropped without updating
        // lastClickTime. A third tap at 1600 still passes, because it is 600 ms after 1000.
        long time = System.currentTimeMillis();
        // ignore clicks that follow the previous one within 500 ms
        if (lastClickTime == 0 || time - lastClickTime >= 500) {
            lastClickTime = time;
        } else {
            return;
        }
        switch (view.getId()) {
            case R.id.layout_me_setting:
                Navigator.openActivity(getHostActivity(), SettingActivity.class);
                break;
            case R.id.layout_my_message:
                if (UserManager.isLoggedIn()) {
                    Navigator.openPage(getHostActivity(), ContainerActivity.PAGE_NOTICE, getString(R.string.me_my_message));
                    // Clears the current user's unread count, so a later showUserInfo with that
                    // user hides the badge.
                    UserManager.getCurrentUser().unreadMsgCount = 0;
                } else {
                    Navigator.openLogin(getHostActivity());
                }
                break;
            case R.id.layout_my_friend:
                if (UserManager.isLoggedIn()) {
                    Navigator.openPage(getHostActivity(), ContainerActivity.PAGE_FRIEND, getString(R.string.set_my_friend));
                } else {
                    Navigator.openLogin(getHostActivity());
                }
                break;
            case R.id.layout_subscribe:
                Navigator.openPage(getActivity(), 21, "我的订阅号");
                break;
            case R.id.layout_profile:
            // The profile row and the user header both open the profile screen.
            case R.id.layout_user:
                if (UserManager.isLoggedIn()) {
                    Navigator.openActivity(getHostActivity(), MyProfileActivity.class);
                } else {
                    Navigator.openLogin(getHostActivity());
                }
                break;
            case R.id.layout_exchange:
                if (UserManager.isLoggedIn()) {
                    Navigator.openPage(getHostActivity(), ContainerActivity.PAGE_COUPON, getHostActivity().getString(R.string.me_exchange));
                } else {
                    Navigator.openLogin(getHostActivity());
                }
                break;
            case R.id.layout_me_feedback:
                if (UserManager.isLoggedIn()) {
                    Navigator.openPage(getHostActivity(), 11, getString(R.string.action_feedback));
                } else {
                    Navigator.openLogin(getHostActivity());
                }
                break;
            case R.id.iv_sign:
                if (UserManager.isLoggedIn()) {
                    presenter.signIn();
                } else {
                    Navigator.openLogin(getHostActivity());
                }
                break;
            case R.id.layout_me_share:
                ShareHelper.share(getHostActivity());
                break;

        }
    }

    private void refreshUserInfo() {
        if (UserManager.isLoggedIn()) {
            showUserInfo(UserManager.getCurrentUser());
        }
    }

    private void showLoggedOutState() {
        // Resets the header text and avatar only. The unread badge and the sign button keep their
        // state.
        tvUserName.setText(R.string.str_login_tips);
        tvLevel.setText(R.string.login_desc);
        ivAvatar.setImageResource(R.drawable.ic_default_avatar);
    }

    @Override
    public void showSignStatus(int totalCredits) {
        tvLevel.setText(String.valueOf(totalCredits));
    }

    public void setPresenter(UserProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showUserInfo(UserResponse.User data) {
        if (data == null || !isAdded()) {
            return;
        }
        // Falls back to username when the nickname is empty.
        String nickname = data.nickname;
        if (StringUtils.isEmpty(nickname)) {
            nickname = data.username;
        }
        tvUserName.setText(nickname);
        // With no avatar URL, the current image stays and is not reset to the default.
        if (!StringUtils.isEmpty(data.avator)) {
            ImageLoaderUtils.loadImageWithPlaceholder(getHostActivity(), data.avator, ivAvatar, R.drawable.ic_default_avatar);
        }
        tvLevel.setText(String.valueOf(data.credits));
        tvLevel.setVisibility(View.VISIBLE);
        // An issign of "0" enables the sign button, and any other value disables it.
        if (data.issign.equalsIgnoreCase("0")) {
            setSignButtonEnabled(true);
        } else {
            setSignButtonEnabled(false);
        }
        // The count text is set only when it is positive, and at zero the badge is hidden: 3 shows
        // "3", 0 hides it.
        if (data.unreadMsgCount > 0) {
            tvUnreadCount.setText(String.valueOf(data.unreadMsgCount));
        }
        tvUnreadCount.setVisibility(data.unreadMsgCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        registerEventBus();
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void setSignButtonEnabled(boolean enabled) {
        if (!isAdded()) {
            return;
        }
        ivSign.setEnabled(enabled);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void setUiCallback(Object callback) {
        setPresenter((UserProfilePresenter) callback);
    }

    @Override
    public Presenter createPresenter() {
        return new FollowPresenter(getHostActivity(), this);
    }

    /**
     * Reloads the user at most once per 10 s while an auth is stored. With the last refresh at 0
     * ms, a call at 8000 does nothing, and one at 12000 reloads and moves the mark to 12000.
     */
    @Override
    protected void refreshScoreIfStale() {
        super.refreshScoreIfStale();
        long now = System.currentTimeMillis();
        if (UserManager.getCurrentAuth() != null) {
            if (now - lastRefreshTime > 10*1000) {
                lastRefreshTime = now;
                presenter.loadUser(String.valueOf(UserManager.readAuth(getHostActivity()).uid));
            }
        }
    }

    /**
     * Runs on the main thread and loads the user whose uid the login event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageGetUser(LoginSuccessEvent event) {
        FrameworkLog.info("GetUser: "+event.uid);
        presenter.loadUser(event.uid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRefreshScore(RefreshScoreEvent event) {
        presenter.loadUser(String.valueOf(UserManager.getCurrentUser().uid));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loggedOut flag is consumed only when no user is logged in, so the header resets once
        // per logout. refreshUserInfo then fills the header only when a user is logged in.
        if (UserManager.loggedOut && !UserManager.isLoggedIn()) {
            UserManager.loggedOut = false;
            showLoggedOutState();
        }
        refreshUserInfo();
    }
}
