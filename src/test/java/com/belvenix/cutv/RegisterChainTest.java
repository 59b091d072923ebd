/*
 * Exercises account sign-up end to end against the local BackendServer, with no screen involved. A
 * RecordingView is attached to a PlayPresenter, which hands it a SubscriptionModel through
 * setUiCallback, and each test then drives that model directly. Every view callback is appended as
 * a short label, so a test can assert the exact order in which buttons were disabled and
 * re-enabled and results were reported. Tests run the main looper with idleUntil until the last
 * label is the one the chain ends with. setUp and tearDown both log out and call server(), which
 * puts cutv.server back after a test points it elsewhere.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvenix.mvp.contract.SubscriptionModel;
import com.belvenix.mvp.contract.SubscriptionView;
import com.belvenix.presenter.PlayPresenter;
import com.belvenix.util.UserManager;
import com.belvenix.util.cipher.CipherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sign-up with no screen of its own: a caller's SubscriptionView drives PlayPresenter → AccountService. */
@RunWith(RobolectricTestRunner.class)
public class RegisterChainTest {

    /**
     * Static, so it is shared by every test in the JVM and each newMobile call yields a mobile the
     * backend has not seen yet.
     */
    private static int counter;

    private Activity activity;
    /**
     * JUnit builds a new test instance per test, so each test starts with an empty call list.
     */
    private final RecordingView view = new RecordingView();

    /** The caller's view: records each call in order. */
    static class RecordingView implements SubscriptionView {
        final List<String> calls = new ArrayList<>();
        SubscriptionModel model;

        @Override
        public void setUiCallback(Object uiCallback) {
            // The presenter passes its model here during attach. The cast throws
            // ClassCastException if anything else is passed.
            model = (SubscriptionModel) uiCallback;
        }

        @Override
        public void setGetCodeEnabled(boolean enabled) {
            // Recorded as "subscribing:" plus the flag. The assertions read this as the state of
            // the get-code button.
            calls.add("subscribing:" + enabled);
        }

        @Override
        public void showCodeSent() {
            calls.add("codeSent");
        }

        @Override
        public void showMobileRegistered() {
            calls.add("registered");
        }

        @Override
        public void setRegisterEnabled(boolean enabled) {
            // Recorded as "subscribed:" plus the flag, for the register button. A chain that
            // reaches the register step always ends with "subscribed:true".
            calls.add("subscribed:" + enabled);
        }

        @Override
        public void showRegisterSuccess() {
            calls.add("loggedIn");
        }

        boolean ended(String last) {
            // Returns false on an empty list, so a wait begun right after calls.clear() keeps
            // idling until the first new call arrives.
            return !calls.isEmpty() && calls.get(calls.size() - 1).equals(last);
        }
    }

    @Before
    public void setUp() {
        // Runs before the presenter is built, so cutv.server already names the local backend and a
        // new Robolectric application gets its per-test reset.
        server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears any session an earlier test left in memory or in the prefs, so registration
        // starts logged out.
        UserManager.logout(activity);
        new PlayPresenter(activity, view).attach();
    }

    @After
    public void tearDown() {
        // Restores cutv.server to the backend and stops any canned server. This undoes the
        // setProperty and answering calls made by the tests below.
        server();
        UserManager.logout(activity);
    }

    private static String newMobile() {
        // For example, the first call gives "1370000" + "0001" = "13700000001", which is eleven
        // digits.
        return "1370000" + String.format("%04d", ++counter);
    }

    @Test
    public void registersLogsInAndSavesTheNewUser() {
        String mobile = newMobile();
        assertNotNull("attach hands the view its callback", view.model);
        view.model.getSmsCode(activity, mobile, view);
        idleUntil(() -> view.ended("codeSent"));
        // The code button is turned off first and the code-sent report follows. The toast checked
        // next comes from the same step.
        assertEquals("[subscribing:false, codeSent]", view.calls.toString());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        view.calls.clear();
        // lastCode reads the SMS code the backend issued for this mobile, so verification passes.
        // The invitation code is left empty.
        view.model.register(activity, mobile, server().lastCode(mobile), "", view);
        idleUntil(() -> view.ended("subscribed:true"));
        // Success disables register, logs in, then re-enables register last. Waiting for
        // subscribed:true therefore waits for the whole chain.
        assertEquals("[subscribed:false, loggedIn, subscribed:true]", view.calls.toString());
        assertTrue(UserManager.isLoggedIn());
        String uid = String.valueOf(UserManager.getCurrentUser().uid);
        // The user's numeric uid and the auth's string uid must agree once both are saved.
        assertEquals(uid, UserManager.getCurrentAuth().uid);
        assertNotNull(UserManager.getCurrentAuth().token);
        // saved to prefs: a new start loads the same session
        assertEquals(UserManager.getCurrentUser().username, UserManager.readUser(activity).username);
        // readUser and readAuth go to the prefs rather than memory, which shows the session
        // survives a restart.
        assertEquals(uid, UserManager.readAuth(activity).uid);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedStepEndsTheChainAndReenablesItsButton() {
        // mobile already registered: the SMS step refuses, button back on, "registered" hint
        view.model.getSmsCode(activity, "13800000002", view);
        // On refusal the code button is switched back on before the registered hint, so this chain
        // ends on "registered" rather than "subscribing:true".
        idleUntil(() -> view.ended("registered"));
        assertEquals("[subscribing:false, subscribing:true, registered]", view.calls.toString());
        assertEquals("该手机号已经注册", ShadowToast.getTextOfLatestToast());

        // wrong SMS code: register answers without data, no login follows
        view.calls.clear();
        // "000000x" cannot be a code the backend issued, so verification fails.
        view.model.register(activity, newMobile(), "000000x", "", view);
        idleUntil(() -> view.ended("subscribed:true"));
        // With no data in the answer, register is only switched off and back on; no login step is
        // recorded in between.
        assertEquals("[subscribed:false, subscribed:true]", view.calls.toString());
        assertFalse(UserManager.isLoggedIn());

        // server unreachable: the token request fails
        view.calls.clear();
        // Loopback port 1 makes the connection fail. The property is reset by tearDown's server().
        System.setProperty("cutv.server", "http://127.0.0.1:1");
        view.model.getSmsCode(activity, newMobile(), view);
        idleUntil(() -> view.ended("subscribing:true"));
        // A failed token request still re-enables the code button and reports nothing else.
        assertEquals("[subscribing:false, subscribing:true]", view.calls.toString());
    }

    @Test
    public void oddAnswersStillReenableTheCodeButton() throws Exception {
        // a verify token that decrypts to nothing
        TestSupport.answering("{\"status\":\"ok\",\"data\":\"" + CipherUtil.encrypt("") + "\"}");
        view.model.getSmsCode(activity, newMobile(), view);
        idleUntil(() -> view.ended("subscribing:true"));
        assertEquals("[subscribing:false, subscribing:true]", view.calls.toString());

        // an SMS answer with neither status nor message
        view.calls.clear();
        // This answer carries only data, with no status or message field. The canned server keeps
        // answering until tearDown's server() stops it.
        TestSupport.answering("{\"data\":\"" + CipherUtil.encrypt("token") + "\"}");
        view.model.getSmsCode(activity, newMobile(), view);
        idleUntil(() -> view.ended("subscribing:true"));
        assertEquals("[subscribing:false, subscribing:true]", view.calls.toString());
    }
}
