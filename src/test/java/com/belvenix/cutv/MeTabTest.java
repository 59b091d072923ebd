/*
 * Robolectric tests of MainActivity's Me tab: meTab starts the app and clicks the tab, keeping one
 * controller that tearDown destroys. The helpers drawableRes and click are static and
 * package-visible, and ProfileTest reuses drawableRes. Tests seed users and server data through
 * TestSupport and check views, started intents, dialogs and toasts. Where work happens off the
 * main thread, idleUntil polls until the expected state appears.
 * resumeReloadsUserAtMostOnceInTenSeconds reaches the fragment's private lastSyncTime by
 * reflection, to step past the reload window without waiting.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.find;
import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.server;
import static com.belvenix.cutv.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.belvenix.act.AboutActivity;
import com.belvenix.act.MainActivity;
import com.belvenix.act.MyProfileActivity;
import com.belvenix.act.ServiceActivity;
import com.belvenix.entity.event.LoginSuccessEvent;
import com.belvenix.fragment.me.MeFragmentShantou;
import com.belvenix.util.PrefsUtils;
import com.belvenix.util.UserManager;

import org.greenrobot.eventbus.EventBus;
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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The Me tab of MainActivity (MeFragmentShantou): user row, cache, share, version check, about, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Stays null if a test fails before meTab runs, which is why tearDown checks it.
     */
    private ActivityController<MainActivity> controller;

    @Rule
    public final TestRule loggedOut = TestSupport.loggedOut();

    @After
    public void tearDown() {
        if (controller != null) {
            // the tab fragment leaves the EventBus with its activity
            controller.pause().stop().destroy();
        }
    }

    /** Starts the app and taps the Me tab as a user does. */
    private Activity meTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The tab is switched by a real click, and the looper is then idled so the fragment's
        // posted work has run before the activity is returned.
        controller.get().findViewById(R.id.tab_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static int drawableRes(Activity activity, int id) {
        // Robolectric records the resource id a drawable was created from; an image loaded by
        // Glide was not created from ic_default_avatar, so comparing against that id tells the two
        // apart. The view must be an ImageView, otherwise the cast fails.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the next queued intent and removes it, or null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggedOutShowsPromptAndOpensLogin() {
        Activity main = meTab();
        assertEquals("点击登录", text(main, R.id.tv_username));
        assertEquals(R.drawable.ic_default_avatar, drawableRes(main, R.id.iv_avatar));
        // Logged out, the user row opens page type 30.
        assertEquals(30, click(main, R.id.layout_user).getIntExtra("page_type", 0));
    }

    @Test
    public void loggedInShowsUserAndAvatarAndOpensProfile() {
        TestSupport.login(context, "13800000001", "123456");
        Activity main = meTab();
        assertEquals("小明", text(main, R.id.tv_username));
        // the avatar comes from the server through Glide and replaces the default image
        idleUntil(() -> drawableRes(main, R.id.iv_avatar) != R.drawable.ic_default_avatar);
        assertEquals(MyProfileActivity.class.getName(), click(main, R.id.layout_user).getComponent().getClassName());
    }

    @Test
    public void loginEventLoadsUserFromServerWithUsernameForEmptyNickname() {
        // addUser returns the new uid; the nickname is left empty on purpose.
        int uid = server().addUser("13970070001", "123456", "");
        Activity main = meTab();
        // Posting the event directly skips the login screen; the tab receives it because it is
        // registered on the EventBus while its activity lives.
        EventBus.getDefault().post(new LoginSuccessEvent(String.valueOf(uid)));
        // An empty nickname falls back to "cutv" followed by the uid, so uid 42 would show as
        // "cutv42".
        idleUntil(() -> ("cutv" + uid).equals(text(main, R.id.tv_username)));
        assertEquals(uid, UserManager.getCurrentUser().uid);
    }

    @Test
    public void resumeReloadsUserAtMostOnceInTenSeconds() throws Exception {
        TestSupport.login(context, "13800000001", "123456");
        // Kept for an identity check: a load installs a new user object, so reference inequality
        // means a reload happened.
        Object loggedIn = UserManager.getCurrentUser();
        meTab();
        // opening the tab loads the user once
        idleUntil(() -> UserManager.getCurrentUser() != loggedIn);
        Object before = UserManager.getCurrentUser();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives a reload that had been started on a background thread time to finish, before the
        // looper is drained again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The same object proves that a resume within ten seconds of the last sync loads nothing.
        assertSame("reloaded within 10 s", before, UserManager.getCurrentUser());

        Field last = MeFragmentShantou.class.getDeclaredField("lastSyncTime");
        last.setAccessible(true);
        Object tab = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragmentShantou).findFirst().get();
        // Moves the last sync to 10,001 ms ago, one millisecond past the ten-second window, so the
        // next resume reloads.
        last.setLong(tab, System.currentTimeMillis() - 10_001);
        controller.pause().resume();
        idleUntil(() -> UserManager.getCurrentUser() != before);
        assertEquals("小明", UserManager.getCurrentUser().nickname);
    }

    @Test
    public void logoutFromProfileClearsSessionAndResetsTab() {
        TestSupport.login(context, "13800000001", "123456");
        Activity main = meTab();
        // The profile is built from the very intent the user-row click started.
        Activity profile = Robolectric.buildActivity(MyProfileActivity.class, click(main, R.id.layout_user)).setup().get();
        // Pausing the main activity here, then resuming it later, mirrors the user coming back
        // from the profile.
        controller.pause();
        profile.findViewById(R.id.tv_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出登录", shadowOf(dialog).getTitle().toString());
        // The positive button confirms the logout.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.isFinishing());
        assertFalse(UserManager.isLoggedIn());
        // Logout empties the saved user and auth entries of the "login" preferences.
        assertEquals("", PrefsUtils.getString(context, "login", "user"));
        assertEquals("", PrefsUtils.getString(context, "login", "auth"));
        // The resume is what makes the tab redraw itself as logged out.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("点击登录", text(main, R.id.tv_username));
        assertEquals(R.drawable.ic_default_avatar, drawableRes(main, R.id.iv_avatar));
    }

    @Test
    public void clearCacheEmptiesCachesAndHidesSize() throws Exception {
        // 4096 bytes in the cache directory, which the tab is expected to show as "4.00KB" (4096 /
        // 1024 = 4.00).
        File junk = new File(context.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        Activity main = meTab();
        View size = main.findViewById(R.id.tv_cache_size);
        idleUntil(() -> "4.00KB".equals(text(main, R.id.tv_cache_size)));
        assertEquals(View.VISIBLE, size.getVisibility());
        // Clearing the cache deletes the file, hides the size and resets its text.
        main.findViewById(R.id.set_layout_clear_cache).performClick();
        idleUntil(() -> size.getVisibility() == View.GONE);
        assertEquals("0K", text(main, R.id.tv_cache_size));
        assertFalse(junk.exists());
    }

    @Test
    public void shareOpensShareSheet() {
        Intent chooser = click(meTab(), R.id.layout_me_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("com.belvenix.cutv"));
    }

    @Test
    public void versionCheckOffersNewerVersionOrSaysNewest() {
        Activity main = meTab();
        main.findViewById(R.id.set_tv_update).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The server offers version code 2 by default, which the app treats as newer than itself.
        assertEquals("发现新版本 2.0.0", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is the server's relative url resolved against its base URL.
        assertEquals(server().getBaseUrl() + "/download/cutv-2.0.0.apk", download.getDataString());

        // Version code 1 is not newer than the app, so the check reports the app as up to date.
        server().load("{\"version\":{\"code\":1,\"name\":\"1.0\",\"url\":\"/download/cutv-1.0.apk\"}}");
        try {
            // Cleared so that an older toast cannot satisfy the wait.
            ShadowToast.reset();
            main.findViewById(R.id.set_tv_update).performClick();
            idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Puts the 2.0.0 entry back even when the wait fails.
            server().load("{\"version\":{\"code\":2,\"name\":\"2.0.0\",\"url\":\"/download/cutv-2.0.0.apk\","
                    + "\"description\":\"新增微直播回看，修复已知问题。\"}}");
        }
    }

    @Test
    public void aboutShowsVersionRatesAndOpensProtocol() {
        Intent intent = click(meTab(), R.id.set_tv_legal);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("1.0", text(about, R.id.tv_version));
        Intent rate = click(about, R.id.tv_score);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the market page for the app's package id.
        assertEquals("market://details?id=com.belvenix.cutv", rate.getDataString());
        Intent protocol = click(about, R.id.tv_protocol);
        assertEquals(ServiceActivity.class.getName(), protocol.getComponent().getClassName());
        // The protocol is page 51 on the test server, passed to ServiceActivity in the "url"
        // extra.
        assertEquals(server().getBaseUrl() + "/page?id=51", protocol.getStringExtra("url"));
        Activity page = Robolectric.buildActivity(ServiceActivity.class, protocol).setup().get();
        // ServiceActivity shows the protocol's title in its title bar.
        assertNotNull(find(page.findViewById(R.id.titlebar), "用户协议"));
    }
}
