/*
 * Walks FindPasswordActivity through its three steps against the test server: image code and
 * mobile, then SMS code, then a new password. open waits until the activity's uniqId field is set,
 * because the server's imageCode lookup needs that id; stepOne types the right image code from the
 * server and waits until the step-two view tv_phone appears. SMS codes are read back with
 * lastCode, and the last step reuses LoginTest.setPasswordAndLogIn with the Logins rule.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.LoginTest.click;
import static com.belvenix.cutv.LoginTest.field;
import static com.belvenix.cutv.LoginTest.idleFor;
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
import android.content.Intent;

import com.belvenix.act.FindPasswordActivity;
import com.belvenix.cutv.R;
import com.belvenix.util.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Find password (FindPasswordActivity): image code + mobile → SMS code → new password. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Rule
    public final LoginTest.Logins logins = new LoginTest.Logins();

    private static Activity open(Intent intent) {
        Activity activity = LoginTest.start(FindPasswordActivity.class, intent);
        // uniqId is null until the image code has loaded, so typing a code before this wait ends
        // could not be checked against the server.
        idleUntil(() -> field(activity, "uniqId") != null);
        return activity;
    }

    /** Step 1 with the image's own code; waits for step 2 (the SMS code page). */
    private static void stepOne(Activity activity, String mobile) {
        type(activity, R.id.et_username, mobile);
        // The server's imageCode for the activity's current uniqId is the right answer.
        type(activity, R.id.et_vcode, server().imageCode(field(activity, "uniqId")));
        click(activity, R.id.btn_get_sms_code);
        // tv_phone only exists once step two is showing, so finding it means step one passed.
        idleUntil(() -> activity.findViewById(R.id.tv_phone) != null);
    }

    @Test
    public void loginPageLinkLeadsThroughThreeStepsToANewPassword() {
        int uid = server().addUser("13933330001", "old123", "找回");
        Activity login = openLogin();
        click(login, R.id.tv_find_password);
        // The login page closes as it starts the find-password page.
        assertTrue(login.isFinishing());
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPasswordActivity.class.getName(), intent.getComponent().getClassName());

        Activity find = open(intent);
        stepOne(find, "13933330001");
        assertEquals("13933330001", text(find, R.id.tv_phone));
        // Step one stores the mobile, which getPwdMobile reads back.
        assertEquals("13933330001", UserManager.getPwdMobile());
        idleFor(1);
        assertTrue(text(find, R.id.tv_get_verify_code).endsWith("秒后重新获取"));
        assertFalse(find.findViewById(R.id.tv_get_verify_code).isEnabled());

        type(find, R.id.et_voice_code, server().lastCode("13933330001"));
        click(find, R.id.btn_login);
        idleUntil(() -> find.findViewById(R.id.et_new_password) != null);
        // A correct SMS code already gives the user a session with that uid, before any new
        // password is set.
        assertEquals(String.valueOf(uid), UserManager.getCurrentAuth().uid);
        setPasswordAndLogIn(find, logins, uid, "13933330001", "Fx+9&ok");
    }

    @Test
    public void stepOneRefusesBadMobileEmptyOrWrongCodeAndUnknownMobile() {
        Activity find = open(new Intent());
        // Seven digits are refused locally, so the toast is there without idling.
        type(find, R.id.et_username, "1393333");
        click(find, R.id.btn_get_sms_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_username, "13933330002");
        click(find, R.id.btn_get_sms_code);
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());

        String first = field(find, "uniqId");
        // Prefixing "x" makes the image code wrong.
        type(find, R.id.et_vcode, "x" + server().imageCode(first));
        click(find, R.id.btn_get_sms_code);
        idleUntil(() -> "图片验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the image loads a new code with a new uniqId, and the wait ends once it has
        // changed, so the code typed next matches the new image.
        click(find, R.id.iv_vcode);
        idleUntil(() -> !first.equals(field(find, "uniqId")));
        type(find, R.id.et_vcode, server().imageCode(field(find, "uniqId")));
        click(find, R.id.btn_get_sms_code);
        // The unregistered mobile is refused by the server: the page stays on step one and no SMS
        // code is issued.
        idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find.findViewById(R.id.tv_phone));
        assertNull(server().lastCode("13933330002"));
    }

    @Test
    public void stepTwoResendsANewCodeAndRefusesAWrongOne() {
        server().addUser("13933330003", "old123", "重发");
        Activity find = open(new Intent());
        stepOne(find, "13933330003");
        String smsCode = server().lastCode("13933330003");
        // An empty code field is refused locally, before any request.
        click(find, R.id.btn_login);
        assertEquals("请输入收到的验证码", ShadowToast.getTextOfLatestToast());

        // After 46 seconds the countdown is over and the control shows the label checked here, and
        // it can be tapped again.
        idleFor(46);
        assertEquals("语音验证码", text(find, R.id.tv_get_verify_code));
        click(find, R.id.tv_get_verify_code);
        // The new send makes the server issue another code, so smsCode is stale from here on.
        idleUntil(() -> !smsCode.equals(server().lastCode("13933330003")));
        idleUntil(() -> "语音验证码已发送，请注意接听".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> !find.findViewById(R.id.tv_get_verify_code).isEnabled());

        // The stale code is refused; only the latest one opens step three.
        type(find, R.id.et_voice_code, smsCode);
        click(find, R.id.btn_login);
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.et_voice_code, server().lastCode("13933330003"));
        click(find, R.id.btn_login);
        idleUntil(() -> find.findViewById(R.id.et_new_password) != null);
    }
}
