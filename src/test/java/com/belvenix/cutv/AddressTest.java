/*
 * Robolectric tests for loading the current user's address through LogoutPresenter. A stub
 * AddressView records each address shown and keeps the reload callback the presenter hands it.
 * Each test starts and ends logged out, and idleUntil waits for a condition to hold. The first
 * test logs in, checks the fields of the first address and that reloading shows it again; the
 * second checks that reloading while logged out shows nothing and raises no toast, then that a
 * user without an address gets a toast with the server's status.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.login;
import static com.belvenix.cutv.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belvenix.entity.AddressResponse;
import com.belvenix.mvp.contract.AddressView;
import com.belvenix.mvp.contract.LogoutListener;
import com.belvenix.presenter.LogoutPresenter;
import com.belvenix.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The address with no screen of its own: a caller's AddressView through LogoutPresenter → AddressPresenter. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private Activity activity;
    private final List<AddressResponse.AddressData> shown = new ArrayList<>();
    private LogoutListener reload;
    private final AddressView view = new AddressView() {
        @Override
        public void setUiCallback(Object uiCallback) {
            // attach hands the presenter's callback in here; the tests reach reloadAddress only
            // through it, so attach has to come first.
            reload = (LogoutListener) uiCallback;
        }

        @Override
        public void showAddress(AddressResponse.AddressData address) {
            shown.add(address);
        }
    };

    @Before
    public void setUp() {
        server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserManager.logout(activity);
    }

    @After
    public void tearDown() {
        UserManager.logout(activity);
    }

    @Test
    public void showsTheLoggedInUsersAddress() {
        login(activity, "13800000001", "123456");
        new LogoutPresenter(activity, view).attach();
        idleUntil(() -> shown.size() == 1);
        assertEquals("小明", shown.get(0).name);
        assertEquals("长平路 88 号", shown.get(0).street);
        assertEquals("515041", shown.get(0).postcode);

        reload.reloadAddress();
        // Waiting for a second entry shows the reload fetched and displayed the address again.
        idleUntil(() -> shown.size() == 2);
    }

    @Test
    public void fetchesOnlyWhenLoggedInAndToastsNo() {
        new LogoutPresenter(activity, view).attach();
        reload.reloadAddress();
        // A plain idle rather than idleUntil, since nothing is expected to arrive that could be
        // waited for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isEmpty());
        assertNull(ShadowToast.getLatestToast());

        // a user without an address: the server answers "no", the toast shows that status
        server().addUser("13700009901", "123456", "无地址");
        login(activity, "13700009901", "123456");
        reload.reloadAddress();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("no", ShadowToast.getTextOfLatestToast());
        assertTrue(shown.isEmpty());
    }
}
