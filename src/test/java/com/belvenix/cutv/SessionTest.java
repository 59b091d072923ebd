/*
 * Checks that UserManager keeps the session both in static memory and in the prefs, and that
 * logout clears both places. Status broadcasts are counted from Robolectric's record of sent
 * intents. The counts show that saveUser announces a change and logout announces again, while the
 * other saves stay silent. tearDown logs out so no session reaches the next test.
 */
package com.belvenix.cutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.belvenix.entity.Auth;
import com.belvenix.entity.UserResponse;
import com.belvenix.util.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The login session (UserManager): kept in memory and in the prefs, cleared on logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * The exact action of the user-status broadcast sent by UserManager; intents are matched on it
     * with equals.
     */
    private static final String USER_STATUS = "com.belvenix.pugongying.UPDATE_USER_STATUS";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UserManager.logout(app);
    }

    /**
     * Counts only intents with that action. The shadow keeps every broadcast this application has
     * sent, so the count grows during a test: one saveUser followed by a logout gives 2.
     */
    private int statusBroadcasts() {
        int count = 0;
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            count += USER_STATUS.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void savedSessionIsKeptAndClearedOnLogout() {
        UserResponse.User user = new UserResponse.User();
        user.uid = 7;
        user.nickname = "小七";
        Auth auth = new Auth();
        auth.uid = "7";
        auth.token = "t7";
        UserManager.saveUser(app, user);
        UserManager.saveAuth(app, auth);
        UserManager.saveMobile(app, "13800000007");
        UserManager.savePwdMobile(app, "13900000007");
        UserManager.saveNeedCaptcha(app, "1");
        // Five saves but only one broadcast, because only saveUser announces.
        assertEquals(1, statusBroadcasts());

        assertTrue(UserManager.isLoggedIn());
        assertEquals("小七", UserManager.getCurrentUser().nickname);
        assertEquals("t7", UserManager.getCurrentAuth().token);
        assertEquals("13800000007", UserManager.getMobile());
        assertEquals("13900000007", UserManager.getPwdMobile());
        assertEquals("1", UserManager.getNeedCaptcha());

        UserManager.logout(app);
        assertFalse(UserManager.isLoggedIn());
        // Logout nulls the in-memory auth, mobile, pwd mobile and captcha flag, and sets the
        // static loggedOut flag.
        assertNull(UserManager.getCurrentAuth());
        assertNull(UserManager.getMobile());
        assertNull(UserManager.getPwdMobile());
        assertNull(UserManager.getNeedCaptcha());
        assertTrue(UserManager.loggedOut);
        assertEquals(2, statusBroadcasts());
        assertNull("user and auth are gone from the prefs too", UserManager.readUser(app));
        assertNull(UserManager.readAuth(app));
    }

    @Test
    public void savingNothingBlanksTheStoredValue() {
        UserManager.saveMobile(app, "13800000008");
        UserManager.saveNeedCaptcha(app, "1");
        // Passing null or empty text leaves memory at null while the prefs read back "", as the
        // readMobile and readNeedCaptcha assertions show.
        UserManager.saveMobile(app, null);
        UserManager.saveNeedCaptcha(app, "");
        // A null user leaves readUser returning null and sends no broadcast.
        UserManager.saveUser(app, null);
        assertNull(UserManager.getMobile());
        assertEquals("", UserManager.readMobile(app));
        assertEquals("", UserManager.readNeedCaptcha(app));
        assertNull(UserManager.readUser(app));
        assertEquals("only a saved user is announced", 0, statusBroadcasts());
    }
}
