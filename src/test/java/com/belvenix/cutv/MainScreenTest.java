/*
 * Checks app start and MainActivity: the session restored from preferences when the Application is
 * created again, the three bottom tabs, and the two-step back press that finishes every open
 * activity. Each tab fragment is added once and then hidden or shown, which the tests check by
 * instance identity. shown() returns the single visible fragment and fails if it finds two. The
 * loggedOut rule from TestSupport runs around each test.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.belvenix.act.MainActivity;
import com.belvenix.act.WebVideoActivity;
import com.belvenix.base.BaseActivity;
import com.belvenix.fragment.common.HomeFragment;
import com.belvenix.fragment.me.MeFragmentShantou;
import com.belvenix.fragment.microlive.MicroLiveListFragment;
import com.belvenix.util.PrefsUtils;
import com.belvenix.util.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** The start of the app and its main screen: session restore, the three tabs and the double back press to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule loggedOut = TestSupport.loggedOut();

    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Null entries and fragments that are hidden or not added are skipped, so only the
            // visible tab counts.
            if (f != null && f.isAdded() && !f.isHidden()) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void startRestoresSavedSessionAndShowsHomeTab() {
        // a session an earlier run saved, then the process starts again
        PrefsUtils.putString(app, "login", "user", "{\"uid\":3,\"nickname\":\"阿三\"}");
        // uid is a number in the user JSON but a string in the auth JSON, matching how the two are
        // read back.
        PrefsUtils.putString(app, "login", "auth", "{\"uid\":\"3\",\"token\":\"tok3\"}");
        PrefsUtils.putString(app, "login", "mobile", "13800000003");
        // Calling onCreate again reruns the Application's start-up, which reads these saved
        // values.
        app.onCreate();
        assertTrue(UserManager.isLoggedIn());
        assertEquals("阿三", UserManager.getCurrentUser().nickname);
        assertEquals("tok3", UserManager.getCurrentAuth().token);
        assertEquals("13800000003", UserManager.getMobile());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(main.findViewById(R.id.bottom_bar).isShown());
        assertTrue(shown(main) instanceof HomeFragment);
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertEquals("Vidora", title(main));
    }

    @Test
    public void tabsShowTheirFragmentAndTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment home = shown(main);
        main.findViewById(R.id.tab_live).performClick();
        idle();
        Fragment live = shown(main);
        assertTrue(live instanceof MicroLiveListFragment);
        assertEquals("微直播", title(main));
        main.findViewById(R.id.tab_user).performClick();
        idle();
        assertTrue(shown(main) instanceof MeFragmentShantou);
        assertEquals("我", title(main));
        main.findViewById(R.id.tab_live).performClick();
        idle();
        // The same instance shows the tab was shown again rather than recreated.
        assertSame("added once, then shown again", live, shown(main));
        main.findViewById(R.id.tab_live).performClick();
        idle();
        assertSame("the current tab again keeps it", live, shown(main));
        main.findViewById(R.id.tab_home).performClick();
        idle();
        assertSame(home, shown(main));
        assertEquals("Vidora", title(main));
        // After every tab has been visited, exactly three fragments exist, one per tab.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void secondBackWithinTwoSecondsFinishesEveryActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity page = Robolectric.buildActivity(WebVideoActivity.class).setup().get();
        idle();
        // another app's broadcast of the same action finishes nothing
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_FINISH_APP"));
        idle();
        assertFalse(page.isFinishing());
        main.onBackPressed();
        // The first back press only shows the toast.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        idle();
        assertFalse(main.isFinishing());
        // No looper time has passed since the first press, so this one falls inside the two-second
        // window.
        main.onBackPressed();
        idle();
        assertTrue(main.isFinishing());
        // The second activity finishes as well, so the exit reaches every open page.
        assertTrue(page.isFinishing());
        // drop the System.exit each receiver queued for 300 ms later
        ((Handler) ReflectionHelpers.getStaticField(BaseActivity.class, "handler")).removeCallbacksAndMessages(null);
    }
}
