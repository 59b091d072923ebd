/*
 * Drives SettingActivity with real touch events on a window laid out at 480x800, covering the
 * cache-size label, the clear-cache row and the logout button. Cache files are written straight
 * into the application cache dir, and the label is compared as formatted text. The loggedOut rule
 * starts each test with the backend up, no session and ButterKnife clicks re-armed. The tap helper
 * relies on that for @OnClick handlers to fire.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belvenix.act.SettingActivity;
import com.belvenix.util.PrefsUtils;
import com.belvenix.util.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** SettingActivity: cache size, clearing the cache, the logout button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule loggedOut = TestSupport.loggedOut();

    private void cacheFile(String name) throws IOException {
        // Writes 4096 zero bytes, so each file adds exactly 4.00KB to the shown size.
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name))) {
            out.write(new byte[4096]);
        }
    }

    /** Taps the middle of the view on the window laid out as the start lays it out; the view must be shown there. */
    private static void tap(Activity activity, int id) {
        // The layout comes first; without it, getLocationInWindow, getWidth and getHeight give no
        // usable position.
        View window = TestSupport.layOut(activity);
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap lands at the center of the view in window coordinates. For example, a view at x
        // 0 that is 480 wide is tapped at x 240.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // A view with zero height, or one placed below the 800-pixel window, would not get the
        // touch. This makes the test fail here instead of missing silently.
        assertTrue("shown inside the window", view.getHeight() > 0 && y < window.getHeight());
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point and time make a click. The idle afterwards runs the click
        // handler and whatever it posts.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity settings() {
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs the work the activity posted during setup, such as computing the first cache size.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsCacheSizeAndClearingShowsItAgain() throws Exception {
        cacheFile("a.bin");
        Activity settings = settings();
        // A single 4096-byte file is shown as 4.00KB.
        idleUntil(() -> "4.00KB".equals(text(settings, R.id.setting_tv_cache_size)));
        cacheFile("b.bin");
        tap(settings, R.id.setting_layout_clear_cache);
        // After the tap the label is computed again and counts both 4096-byte files: 8192 bytes,
        // shown as 8.00KB.
        idleUntil(() -> "8.00KB".equals(text(settings, R.id.setting_tv_cache_size)));
        // Nobody is logged in, so the logout button stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_btn_logout).getVisibility());
    }

    @Test
    public void logoutButtonShowsWhenLoggedInAndLogsOut() {
        TestSupport.login(context, "13800000001", "123456");
        Activity settings = settings();
        View logout = settings.findViewById(R.id.setting_btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        tap(settings, R.id.setting_btn_logout);
        assertFalse(UserManager.isLoggedIn());
        // After logout, the "user" entry of the "login" prefs reads back as "".
        assertEquals("", PrefsUtils.getString(context, "login", "user"));
        assertEquals(View.GONE, logout.getVisibility());
    }
}
