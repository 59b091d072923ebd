/*
 * Drives the third-party login path: a ShareSDK platform is authorized, the platform button on the
 * login page opens the bind page (page_type 31), a code read from the test server binds a mobile,
 * and page 32 then sets a password. The Logins rule records the uid that a finished login reports,
 * so a null logins.uid means no login was reported yet. server().lastCode reads the code the
 * server issued for a mobile. page builds the intents that open pages 31 and 32 directly with a
 * token.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.LoginTest.click;
import static com.belvenix.cutv.LoginTest.idleFor;
import static com.belvenix.cutv.LoginTest.open;
import static com.belvenix.cutv.LoginTest.openLogin;
import static com.belvenix.cutv.LoginTest.setPasswordAndLogIn;
import static com.belvenix.cutv.LoginTest.type;
import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.server;
import static com.belvenix.cutv.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvenix.cutv.R;
import com.belvenix.util.UserManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Third-party login → bind mobile (page 31) → set password (page 32). */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

    /**
     * Shared with LoginTest; every test reads its uid field to see whether a flow ended in a
     * reported login.
     */
    @Rule
    public final LoginTest.Logins logins = new LoginTest.Logins();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Signs in on the platform with a new account (as another person would), then taps it on the login page. */
    private static Activity loginWithNewAccount(String platform, int button) {
        // The listener is cleared and the platform authorized before the login page opens, so that
        // the button tap below finds the platform already signed in.
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(null);
        plat.authorize();
        Activity login = openLogin();
        click(login, button);
        // The login page finishes after it starts the next page, so waiting for isFinishing means
        // the started intent is ready to read.
        idleUntil(login::isFinishing);
        return login;
    }

    private static Intent page(int type, String token, String key, String value) {
        // page_type goes in as an int and the other two extras as strings, which matches how the
        // tests read them back.
        return new Intent().putExtra("page_type", type).putExtra("token", token).putExtra(key, value);
    }

    @Test
    public void newQqAccountBindsAMobileThenLogsStraightIn() {
        Activity login = loginWithNewAccount(QQ.NAME, R.id.btn_qq);
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call on
        // the same activity sees only later starts.
        Intent bindIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(31, bindIntent.getIntExtra("page_type", 0));
        assertEquals("1", bindIntent.getStringExtra("need_bind"));
        // A new platform account has no session until a mobile is bound.
        assertNull(UserManager.getCurrentAuth());

        Activity bind = open(bindIntent);
        type(bind, R.id.et_mobile, "13922220001");
        click(bind, R.id.btn_send_code);
        // Both conditions are needed: the server must have issued the code, and the disabled
        // button shows that the countdown has started.
        idleUntil(() -> server().lastCode("13922220001") != null && !bind.findViewById(R.id.btn_send_code).isEnabled());
        idleFor(1);
        assertTrue(text(bind, R.id.btn_send_code).endsWith("秒后重新获取"));
        // The bind page takes the SMS code in its et_password field.
        type(bind, R.id.et_password, server().lastCode("13922220001"));
        click(bind, R.id.btn_bind_phonenum);
        idleUntil(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13922220001", UserManager.getMobile());
        Intent setPassword = shadowOf(bind).getNextStartedActivity();
        assertEquals(32, setPassword.getIntExtra("page_type", 0));
        assertEquals(UserManager.getCurrentAuth().token, setPassword.getStringExtra("token"));
        String uid = UserManager.getCurrentAuth().uid;
        assertEquals(uid, setPassword.getStringExtra("uid"));
        // The bind step reports no login while the password page is still to come; the reported
        // login only appears after logout and a second QQ tap.
        assertNull(logins.uid);

        UserManager.logout(context);
        Activity again = openLogin();
        click(again, R.id.btn_qq);
        idleUntil(again::isFinishing);
        assertEquals(uid, logins.uid);
        assertEquals(uid, UserManager.getCurrentAuth().uid);
        // The account is now bound, so the login page starts no further page.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void bindRefusesBadInputAndWrongCodeAndWithoutPasswordStepPostsLogin() {
        Activity login = loginWithNewAccount(SinaWeibo.NAME, R.id.btn_sina);
        // The token comes from the bind intent the login page started; the bind page is then
        // opened directly with need_bind "0".
        String token = shadowOf(login).getNextStartedActivity().getStringExtra("token");
        Activity bind = open(page(31, token, "need_bind", "0"));
        // "1392222" has only seven digits, so both buttons refuse it locally, and the toast can be
        // checked without idling.
        type(bind, R.id.et_mobile, "1392222");
        click(bind, R.id.btn_send_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.btn_bind_phonenum);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_mobile, "13922220002");
        click(bind, R.id.btn_bind_phonenum);
        // A valid mobile with an empty code field is refused before any request.
        assertEquals("请输入密码或验证码", ShadowToast.getTextOfLatestToast());

        click(bind, R.id.btn_send_code);
        idleUntil(() -> server().lastCode("13922220002") != null && !bind.findViewById(R.id.btn_send_code).isEnabled());
        // After 46 seconds the countdown is over and the button shows the label checked here.
        idleFor(46);
        assertEquals("语音验证码", text(bind, R.id.btn_send_code));
        String smsCode = server().lastCode("13922220002");
        // A second send makes the server issue a new code, so smsCode is stale when it is typed
        // below.
        click(bind, R.id.btn_send_code);
        idleUntil(() -> !smsCode.equals(server().lastCode("13922220002")));
        idleUntil(() -> !bind.findViewById(R.id.btn_send_code).isEnabled());

        type(bind, R.id.et_password, smsCode);
        click(bind, R.id.btn_bind_phonenum);
        // The stale code is refused, and the page stays open for another try.
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        type(bind, R.id.et_password, server().lastCode("13922220002"));
        click(bind, R.id.btn_bind_phonenum);
        idleUntil(bind::isFinishing);
        // With need_bind "0" a successful bind reports the login at once and starts no password
        // page.
        assertEquals(UserManager.getCurrentAuth().uid, logins.uid);
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void setPasswordSavesTheNewPasswordAndLogsIn() {
        int uid = server().addUser("13922220003", "old123", "设密");
        // Logging in first gives a real token from the server, which page 32 needs to save the
        // password.
        TestSupport.login(context, "13922220003", "old123");
        Activity page = open(page(32, UserManager.getCurrentAuth().token, "uid", String.valueOf(uid)));
        setPasswordAndLogIn(page, logins, uid, "13922220003", "Fx+9&ok");
    }

    @Test
    public void setPasswordIgnoresEmptyAndReenablesAfterAFailedRequest() {
        // The token "stale" is not one the server issued, so the first commit is refused.
        Activity page = open(page(32, "stale", "uid", "1"));
        click(page, R.id.btn_commit);
        // An empty password is ignored: there is no toast and no request.
        assertNull(ShadowToast.getLatestToast());
        type(page, R.id.et_new_password, "new456");
        click(page, R.id.btn_commit);
        idleUntil(() -> "登录已失效，请重新验证".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused token the commit button stays disabled.
        assertFalse(page.findViewById(R.id.btn_commit).isEnabled());

        type(page, R.id.et_new_password, "new789");
        // Points the app at port 1 on loopback, so the request fails to connect and the button is
        // enabled again.
        System.setProperty("cutv.server", "http://127.0.0.1:1");
        click(page, R.id.btn_commit);
        idleUntil(() -> page.findViewById(R.id.btn_commit).isEnabled());
        assertFalse(page.isFinishing());
        // No login is reported on either failure.
        assertNull(logins.uid);
    }
}
