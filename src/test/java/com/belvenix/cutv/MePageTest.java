/*
 * Robolectric tests for ContainerActivity page type 33, run against the test server that
 * TestSupport provides, with users logged in through TestSupport and views read by id. Every test
 * builds its pages with mePage, which records each controller in pages so that tearDown can take
 * all of them down together. tap resets the fragment's private click clock by reflection before
 * each click, so that taps made one after another are all handled. It then returns the intent the
 * tap started, and the test asserts on that intent.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.server;
import static com.belvenix.cutv.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belvenix.act.ContainerActivity;
import com.belvenix.act.MyProfileActivity;
import com.belvenix.act.SettingActivity;
import com.belvenix.fragment.me.MeFragment;
import com.belvenix.util.UserManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The full me page (ContainerActivity page type 33, MeFragment): user, credits, unread count, daily sign-in, entries. */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

    /**
     * The Robolectric application, used only to log users in.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every page built in a test, oldest first; tearDown relies on this list to destroy each of
     * them.
     */
    private final List<ActivityController<ContainerActivity>> pages = new ArrayList<>();

    @Rule
    public final TestRule loggedOut = TestSupport.loggedOut();

    @After
    public void tearDown() {
        // the pages' fragments leave the EventBus with their activities
        for (ActivityController<ContainerActivity> page : pages) {
            // Pause, stop and destroy follow the real lifecycle order, which is what lets each
            // fragment unregister from the EventBus.
            page.pause().stop().destroy();
        }
    }

    private Activity mePage() {
        // page_type 33 makes ContainerActivity host MeFragment; the title extra is passed along
        // with it.
        Intent intent = new Intent().putExtra("page_type", 33).putExtra("title", "我的");
        // setup() runs create, start and resume, and idling the main looper then runs whatever
        // those steps posted.
        pages.add(Robolectric.buildActivity(ContainerActivity.class, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the page just built; earlier pages stay open and stay in pages.
        return pages.get(pages.size() - 1).get();
    }

    /** Taps an entry; the page ignores taps within 500 ms of the last one, so that clock is set back first. */
    private static Intent tap(Activity page, int id) throws Exception {
        // lastClickTime is private in MeFragment, so it is reached by reflection.
        Field last = MeFragment.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Assumes the me fragment is the first fragment in the support manager; a time of 0 lies
        // far more than 500 ms before now, so the next click passes the guard.
        last.setLong(((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0), 0);
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric hands out started intents as a queue, so each tap consumes its own intent,
        // and the result is null when nothing was started.
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void showsUserCreditsAndUnreadCount() {
        TestSupport.login(context, "13800000001", "123456");
        Activity page = mePage();
        // The user loads asynchronously, so the test waits for the name before reading the other
        // fields.
        idleUntil(() -> "小明".equals(text(page, R.id.tv_username)));
        // A logged-in user's credits appear in tv_level.
        assertEquals("120", text(page, R.id.tv_level));
        // one friend request and one unread chat message in the seed data
        assertEquals("2", text(page, R.id.tv_unread_count));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_unread_count).getVisibility());
    }

    @Test
    public void dailySignInAddsCreditsOnceAndSecondSignInIsRefused() throws Exception {
        // A fresh user, so that today's sign-in has not happened yet.
        server().addUser("13970070005", "123456", "签到");
        TestSupport.login(context, "13970070005", "123456");
        UserManager.getCurrentUser().credits = 7; // a page shows 0 once its own user load is in
        Activity page = mePage();
        idleUntil(() -> "0".equals(text(page, R.id.tv_level)));
        // Set again after the first page's load, so that the second page's wait for "0" also
        // proves that the page loaded the user itself.
        UserManager.getCurrentUser().credits = 7;
        // Opened before the sign-in, so this page keeps showing the unsigned state.
        Activity other = mePage();
        idleUntil(() -> "0".equals(text(other, R.id.tv_level)));
        View sign = page.findViewById(R.id.iv_sign);
        assertTrue(sign.isEnabled());
        // With no unread items, the count view is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_unread_count).getVisibility());

        // Signing in moves the credits from 0 to 5 and sets the user's issign flag to "1".
        tap(page, R.id.iv_sign);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("签到成功，积分+5", shadowOf(dialog).getTitle().toString());
        assertEquals("签到成功，获得5积分", shadowOf(dialog).getMessage().toString());
        // A successful sign-in disables the button on the page that made it.
        assertFalse(sign.isEnabled());
        assertEquals("5", text(page, R.id.tv_level));
        assertEquals("1", UserManager.getCurrentUser().issign);

        // the second page still offers signing: the server refuses it
        View otherSign = other.findViewById(R.id.iv_sign);
        assertTrue(otherSign.isEnabled());
        tap(other, R.id.iv_sign);
        idleUntil(() -> "已经签到".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in disables the button as well.
        assertFalse(otherSign.isEnabled());
        // a fresh page knows it from the user
        Activity again = mePage();
        idleUntil(() -> "5".equals(text(again, R.id.tv_level)));
        // The new page takes the signed state from the loaded user's issign, so it never offers a
        // sign-in.
        assertFalse(again.findViewById(R.id.iv_sign).isEnabled());
    }

    @Test
    public void loggedOutEntriesAskForLoginExceptSettingsSubscriptionsAndShare() throws Exception {
        Activity page = mePage();
        // Logged out, the user row shows the login prompt and tv_level shows the sign-in hint
        // instead of credits.
        assertEquals("点击登录", text(page, R.id.tv_username));
        assertEquals("登录后可签到赚积分", text(page, R.id.tv_level));
        for (int id : new int[]{R.id.layout_user, R.id.layout_profile, R.id.layout_my_message, R.id.layout_my_friend,
                R.id.layout_exchange, R.id.layout_me_feedback, R.id.iv_sign}) {
            // Every one of these entries starts page type 30 while the user is logged out.
            assertEquals(30, tap(page, id).getIntExtra("page_type", 0));
        }
        // Settings skips the login check and starts SettingActivity directly.
        assertEquals(SettingActivity.class.getName(), tap(page, R.id.layout_me_setting).getComponent().getClassName());
        Intent subscriptions = tap(page, R.id.layout_subscribe);
        // Subscriptions also skip the login check, opening page type 21 with its own title.
        assertEquals(21, subscriptions.getIntExtra("page_type", 0));
        assertEquals("我的订阅号", subscriptions.getStringExtra("title"));
        // Share opens a system chooser even when the user is logged out.
        assertEquals(Intent.ACTION_CHOOSER, tap(page, R.id.layout_me_share).getAction());
    }

    @Test
    public void loggedInEntriesOpenTheirPages() throws Exception {
        TestSupport.login(context, "13800000001", "123456");
        Activity page = mePage();
        // Waiting for the unread count ensures the user load has finished before any tap.
        idleUntil(() -> "2".equals(text(page, R.id.tv_unread_count)));
        Intent messages = tap(page, R.id.layout_my_message);
        assertEquals(9, messages.getIntExtra("page_type", 0));
        assertEquals("我的消息", messages.getStringExtra("title"));
        // Opening the messages page clears the current user's unread count.
        assertEquals(0, UserManager.getCurrentUser().unreadMsgCount);
        assertEquals(10, tap(page, R.id.layout_my_friend).getIntExtra("page_type", 0));
        assertEquals(2, tap(page, R.id.layout_exchange).getIntExtra("page_type", 0));
        assertEquals(11, tap(page, R.id.layout_me_feedback).getIntExtra("page_type", 0));
        // The profile row and the user row both open MyProfileActivity.
        assertEquals(MyProfileActivity.class.getName(), tap(page, R.id.layout_profile).getComponent().getClassName());
        assertEquals(MyProfileActivity.class.getName(), tap(page, R.id.layout_user).getComponent().getClassName());

        // a second tap within 500 ms is ignored
        page.findViewById(R.id.layout_my_friend).performClick();
        // Null, because the guard dropped the click and the earlier taps had already emptied the
        // intent queue.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
