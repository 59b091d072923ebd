/*
 * Hosts many single-screen pages in one activity. The caller puts a page_type number and a title
 * into the intent; initData sets the title and asks createFragment for the matching fragment. Some
 * pages also read the token, uid or need_bind extras and hand them to their fragment. A page type
 * with no case leaves only the titled, empty container.
 */
package com.belvenix.act;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belvenix.base.BaseActivity;
import com.belvenix.fragment.me.AddFriendFragment;
import com.belvenix.fragment.me.BindNumFragment;
import com.belvenix.fragment.me.LoginFragment;
import com.belvenix.fragment.me.MeFragment;
import com.belvenix.fragment.me.ModifyPasswordFragment;
import com.belvenix.fragment.me.MyCommentFragment;
import com.belvenix.fragment.me.MyCouponFragment;
import com.belvenix.fragment.me.MyFriendFragment;
import com.belvenix.fragment.me.MyNoticeFragment;
import com.belvenix.fragment.me.ResetPasswordFragment;

/**
 * 页面容器: 按 page_type 显示对应的Fragment和标题.
 */
public class ContainerActivity extends BaseActivity {

    /**
     * Extra keys read by initData and createFragment; callers must put their values under these
     * same strings.
     */
    public static final String EXTRA_PAGE_TYPE = "page_type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_NEED_BIND = "need_bind";

    /**
     * Page numbers are matched exactly in createFragment, so each must stay distinct, or the
     * switch will not compile.
     */
    public static final int PAGE_MODIFY_PASSWORD = 1;
    public static final int PAGE_COUPON = 2;
    public static final int PAGE_NOTICE = 9;
    public static final int PAGE_FRIEND = 10;
    public static final int PAGE_LOGIN = 30;
    public static final int PAGE_BIND_MOBILE = 31;
    public static final int PAGE_SET_PASSWORD = 32;
    public static final int PAGE_ME = 33;
    public static final int PAGE_ADD_FRIEND = 34;
    public static final int PAGE_MY_COMMENT = 35;
    public static final int PAGE_COMMENT_LIST = 36;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        setTitleText(intent.getStringExtra(EXTRA_TITLE));
        Fragment fragment = createFragment(intent);
        // Feedback, subscriptions and the comment list have no screen: title only.
        if (fragment != null) {
            replaceFragment(fragment);
        }
    }

    private Fragment createFragment(Intent intent) {
        // A missing page_type reads as 0, which matches no case, so the screen shows only its
        // title.
        switch (intent.getIntExtra(EXTRA_PAGE_TYPE, 0)) {
            case PAGE_MODIFY_PASSWORD:
                return new ModifyPasswordFragment();
            case PAGE_COUPON:
                return new MyCouponFragment();
            case PAGE_NOTICE:
                return new MyNoticeFragment();
            case PAGE_FRIEND:
                return MyFriendFragment.newInstance();
            case PAGE_LOGIN:
                return new LoginFragment();
            case PAGE_BIND_MOBILE:
                // Token and need_bind are passed on as given; either is null when the caller left
                // it out.
                return BindNumFragment.newInstance(intent.getStringExtra(EXTRA_TOKEN),
                        intent.getStringExtra(EXTRA_NEED_BIND));
            case PAGE_SET_PASSWORD:
                ResetPasswordFragment resetFragment = new ResetPasswordFragment();
                // The reset page gets its token and uid through a setter before it is shown, not
                // through fragment arguments.
                resetFragment.setCredentials(intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_UID));
                return resetFragment;
            case PAGE_ME:
                return new MeFragment();
            case PAGE_ADD_FRIEND:
                return new AddFriendFragment();
            case PAGE_MY_COMMENT:
                return new MyCommentFragment();
            // PAGE_COMMENT_LIST has no case and ends up here, like any unknown number.
            default:
                return null;
        }
    }
}
