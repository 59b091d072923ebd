/*
 * Tests the login page, which is ContainerActivity with page_type 30, against the backend from
 * server(). That backend's addUser creates accounts, and lastCode and imageCode read back the
 * codes it issued. The Logins rule resets the backend, the login state and the click gate before
 * each test, and listens on the default EventBus for LoginSuccessEvent. Static helpers start
 * activities through Robolectric controllers, type text, click and then idle the main looper, and
 * read the fragment's private image-code token by reflection. closeAll destroys every started
 * activity after each test, so no page from one test receives the next test's events.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.rearmClicks;
import static com.belvenix.cutv.TestSupport.server;
import static com.belvenix.cutv.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenix.act.ContainerActivity;
import com.belvenix.act.MainActivity;
import com.belvenix.cutv.R;
import com.belvenix.entity.event.LoginSuccessEvent;
import com.belvenix.util.UserManager;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Login page (ContainerActivity page 30): mobile login, image code, SMS / voice code, third-party login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Records the uid of the last LoginSuccessEvent. As a @Rule, each test starts with the backend up, logged out and
     * ButterKnife's one-click-at-a-time gate open again (a test may end before its post runs); its pages close after it.
     */
    public static class Logins extends ExternalResource {
        /**
         * Set by the subscriber below; tests read it, and setPasswordAndLogIn resets it to null
         * between its two logins.
         */
        String uid;

        @Subscribe
        public void onLogin(LoginSuccessEvent event) {
            // Only the latest uid is kept; an earlier event is overwritten.
            uid = event.uid;
        }

        @Override
        protected void before() {
            server();
            UserManager.logout(RuntimeEnvironment.getApplication());
            rearmClicks();
            EventBus.getDefault().register(this);
        }

        @Override
        protected void after() {
            // Must pair with the register in before(), since EventBus throws if the same object is
            // registered twice, and the next test's rule instance registers again.
            EventBus.getDefault().unregister(this);
            server();
            closeAll();
        }
    }

    @Rule
    public final Logins logins = new Logins();

    /** Activities this test started; destroyed after it so their event subscribers do not outlive it. */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // Runs the work the new activity posted during setup, so the test does not touch views
        // early.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : started) {
            // Each controller goes through pause, stop and destroy in lifecycle order.
            controller.pause().stop().destroy();
        }
        started.clear();
        // Logs out again so that a login made during the test does not carry into the next one.
        UserManager.logout(RuntimeEnvironment.getApplication());
    }

    static Activity open(Intent intent) {
        return start(ContainerActivity.class, intent);
    }

    static Activity openLogin() {
        return open(new Intent().putExtra("page_type", 30).putExtra("title", "登录"));
    }

    /** Types text into the field as a user does: it replaces what is there, and the field's input type filters it. */
    static void type(Activity activity, int id, String text) {
        TextView field = (TextView) activity.findViewById(id);
        // Clearing first makes each call replace earlier text, so the refusal loop tries each
        // mobile on its own.
        field.setText("");
        field.append(text);
    }

    /** Clicks, then runs what the click posted (ButterKnife takes one click until its post has run). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the posted work that reopens the click gate, so the next click on any view
        // is accepted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A private field of the page's fragment (the image code's uniqid, which the page keeps to itself). */
    static String field(Activity activity, String name) {
        // The page is whatever fragment sits in fragment_container; getDeclaredField sees only
        // fields declared on that class itself, not on its superclasses.
        Object fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        try {
            Field field = fragment.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(fragment);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an assertion error instead of a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Sets password on the set-password page: it closes with its toast and uid logs in; logged out, uid logs in with it on the login page. */
    static void setPasswordAndLogIn(Activity page, Logins logins, int uid, String mobile, String password) {
        type(page, R.id.et_new_password, password);
        click(page, R.id.btn_commit);
        idleUntil(page::isFinishing);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(uid), logins.uid);
        // Logging out and nulling uid means the next check proves that the password login itself
        // raised the event.
        UserManager.logout(RuntimeEnvironment.getApplication());
        logins.uid = null;
        Activity login = openLogin();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        // The field holds the plain text; only its display is masked.
        assertEquals(password, text(login, R.id.et_password));
        assertTrue("shown as dots", ((TextView) login.findViewById(R.id.et_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        assertEquals(String.valueOf(uid), logins.uid);
    }

    @Test
    public void meTabLoginEntryLogsInAndShowsTheUser() {
        // addUser returns a number, turned into the String form that the auth and
        // LoginSuccessEvent carry.
        String uid = String.valueOf(server().addUser("13911110000", "123456", "小蓝"));
        Activity main = start(MainActivity.class, new Intent());
        click(main, R.id.tab_user);
        click(main, R.id.layout_user);
        // The me tab's user row only starts the login page, so the test opens that intent itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(30, next.getIntExtra("page_type", 0));
        Activity login = open(next);
        type(login, R.id.et_mobile, "13911110000");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        assertEquals("13911110000", UserManager.getMobile());
        assertEquals(uid, UserManager.getCurrentAuth().uid);
        assertEquals(uid, logins.uid);
        // Polled because the nickname appears on the me tab after the login page has finished.
        idleUntil(() -> "小蓝".equals(text(main, R.id.tv_username)));
        assertTrue(UserManager.isLoggedIn());
    }

    @Test
    public void loginPageRefusesBadMobileEmptyPasswordAndWeChatWithoutItsApp() {
        Activity login = openLogin();
        // An empty value, 10 digits, and 11 digits not starting with 1 each give the same toast.
        for (String mobile : new String[]{"", "1380000000", "23800000001"}) {
            type(login, R.id.et_mobile, mobile);
            type(login, R.id.et_password, "123456");
            click(login, R.id.btn_login);
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_password, "");
        click(login, R.id.btn_login);
        assertEquals("请输入密码或验证码", ShadowToast.getTextOfLatestToast());
        // No WeChat client is installed in the test environment, so the page refuses and stays
        // open.
        click(login, R.id.btn_wechat);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void imageCodeRowAppearsAfterFailuresAndANewImageGoesWithTheLogin() {
        server().addUser("13911110001", "secret1", "图码");
        Activity login = openLogin();
        type(login, R.id.et_mobile, "13911110001");
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        // The login button being enabled again marks the end of the first failed request.
        idleUntil(() -> login.findViewById(R.id.btn_login).isEnabled());
        // One wrong password does not yet bring up the image-code row.
        assertEquals(View.GONE, login.findViewById(R.id.ll_imagecode).getVisibility());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A second failed attempt makes the page fetch an image code, whose token lands in
        // imageCodeToken.
        click(login, R.id.btn_login);
        idleUntil(() -> field(login, "imageCodeToken") != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_imagecode).getVisibility());
        String first = field(login, "imageCodeToken");
        ImageView image = (ImageView) login.findViewById(R.id.iv_vcode);
        idleUntil(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        assertNotNull(server().imageCode(first));

        type(login, R.id.et_password, "secret1");
        click(login, R.id.btn_login);
        // With the row shown, the correct password without an image code is refused.
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());

        // Tapping the image fetches a new code; only the second token's code is typed, so the
        // successful login shows the newest token went with it.
        click(login, R.id.iv_vcode);
        idleUntil(() -> !first.equals(field(login, "imageCodeToken")));
        String second = field(login, "imageCodeToken");
        type(login, R.id.et_vcode, server().imageCode(second));
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        assertEquals("13911110001", UserManager.getMobile());
        assertNotNull(logins.uid);
    }

    @Test
    public void smsCodeCountsDownThenVoiceCodeAndANewMobileSetsItsPassword() {
        Activity login = openLogin();
        type(login, R.id.et_mobile, "13911110002");
        click(login, R.id.btn_send_code);
        // Waits for both conditions: the server has issued a code, and the button is disabled for
        // the countdown.
        idleUntil(() -> server().lastCode("13911110002") != null && !login.findViewById(R.id.btn_send_code).isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        idleFor(1);
        assertTrue(text(login, R.id.btn_send_code).endsWith("秒后重新获取"));
        // By 46 seconds in total the countdown has ended and the button, enabled again, offers a
        // voice code.
        idleFor(45);
        assertEquals("语音验证码", text(login, R.id.btn_send_code));
        assertTrue(login.findViewById(R.id.btn_send_code).isEnabled());

        String smsCode = server().lastCode("13911110002");
        click(login, R.id.btn_send_code);
        // The voice request issues a new code, so the server's last code changes.
        idleUntil(() -> !smsCode.equals(server().lastCode("13911110002")));
        idleUntil(() -> "语音验证码已发送，请注意接听".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.findViewById(R.id.btn_send_code).isEnabled());

        // The latest code, typed into the password field, logs the user in.
        type(login, R.id.et_password, server().lastCode("13911110002"));
        click(login, R.id.btn_login);
        idleUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        // This mobile has no account, so after the code login the page hands off to page 32 with
        // the new token and uid.
        assertEquals(32, next.getIntExtra("page_type", 0));
        assertEquals(UserManager.getCurrentAuth().token, next.getStringExtra("token"));
        assertEquals(UserManager.getCurrentAuth().uid, next.getStringExtra("uid"));
    }

    @Test
    public void smsCodeStillOutSwitchesToVoiceAtOnce() {
        Activity first = openLogin();
        type(first, R.id.et_mobile, "13911110003");
        click(first, R.id.btn_send_code);
        idleUntil(() -> server().lastCode("13911110003") != null && !first.findViewById(R.id.btn_send_code).isEnabled());
        String smsCode = server().lastCode("13911110003");
        // A second login page for the same mobile, while the first SMS code is still out, gets a
        // toast and switches straight to the voice-code label.
        Activity again = openLogin();
        type(again, R.id.et_mobile, "13911110003");
        click(again, R.id.btn_send_code);
        idleUntil(() -> "获取语音验证码".equals(text(again, R.id.btn_send_code)));
        assertEquals("验证码已发送，收不到请使用语音验证码", ShadowToast.getTextOfLatestToast());
        // Tapping again now requests a voice code, which replaces the SMS code on the server.
        click(again, R.id.btn_send_code);
        idleUntil(() -> !smsCode.equals(server().lastCode("13911110003")));
    }
}
