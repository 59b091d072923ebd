/*
 * Robolectric tests of MyProfileActivity and the modify-password page (ContainerActivity page type
 * 1) that it opens. Users are created on the test server and logged in through TestSupport.
 * profile() builds the activity and waits until the mobile number has loaded. save and submit fill
 * the form and press its button, and modifyPasswordPage follows the profile's started intent into
 * the password page. Results are read from toasts, from whether the activity is finishing, from
 * UserManager's current user and from a fresh load of the server data.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.MeTabTest.drawableRes;
import static com.belvenix.cutv.TestSupport.find;
import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.server;
import static com.belvenix.cutv.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.belvenix.act.ContainerActivity;
import com.belvenix.act.MyProfileActivity;
import com.belvenix.util.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** MyProfileActivity: profile, nickname, avatar upload; the modify-password page (page type 1) it opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule loggedOut = TestSupport.loggedOut();

    /** A fresh user of this test, logged in. */
    private void newUser(String mobile, String nickname) {
        // Every user made here has the password "123456", the password that the password tests
        // treat as the old one.
        server().addUser(mobile, "123456", nickname);
        TestSupport.login(context, mobile, "123456");
    }

    private Activity profile() {
        Activity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The mobile number fills in only once the profile has loaded from the server.
        idleUntil(() -> text(activity, R.id.tv_mobile).length() > 0);
        return activity;
    }

    private static void save(Activity activity, String nickname) {
        ((TextView) activity.findViewById(R.id.et_nickname)).setText(nickname);
        // The save button is found by its text inside the title bar.
        find(activity.findViewById(R.id.titlebar), "保存").performClick();
    }

    @Test
    public void loadsNicknameMaskedMobileAndAvatar() {
        TestSupport.login(context, "13800000001", "123456");
        Activity profile = profile();
        assertEquals("小明", text(profile, R.id.et_nickname));
        // The mobile keeps its first three and last four digits, with the middle four masked:
        // 13800000001 becomes 138****0001.
        assertEquals("138****0001", text(profile, R.id.tv_mobile));
        idleUntil(() -> drawableRes(profile, R.id.iv_avatar) != R.drawable.ic_default_avatar);
    }

    @Test
    public void saveRefusesEmptyNicknameThenUpdatesServerAndCloses() {
        newUser("13970070002", "旧昵称");
        Activity profile = profile();
        // An empty nickname is refused locally with a toast, and the page stays open.
        save(profile, "");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());

        save(profile, "新昵称");
        // A valid nickname is saved to the server, and the page closes when the reply arrives.
        idleUntil(profile::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", UserManager.getCurrentUser().nickname);
        // the server keeps it: the page opened again shows it
        assertEquals("新昵称", text(profile(), R.id.et_nickname));
    }

    @Test
    public void pickedAvatarIsUploadedShownAndCached() throws Exception {
        newUser("13970070003", "头像");
        // A 16×16 PNG is written into the app's external pictures directory before the profile
        // opens.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File image = new File(dir, "me.png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", image);
        Activity profile = profile();
        assertEquals(R.drawable.ic_default_avatar, drawableRes(profile, R.id.iv_avatar));
        // A new user has no avatar URL yet.
        assertNull(UserManager.getCurrentUser().avator);

        profile.findViewById(R.id.layout_avatar).performClick();
        // Clicking the avatar row leads to an upload, which sets the user's avator field to the
        // stored image's URL.
        idleUntil(() -> UserManager.getCurrentUser().avator != null);
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        String url = UserManager.getCurrentUser().avator;
        // Uploaded avatars are served from /img/avatar_ on the test server.
        assertTrue(url, url.startsWith(server().getBaseUrl() + "/img/avatar_"));
        idleUntil(() -> drawableRes(profile, R.id.iv_avatar) != R.drawable.ic_default_avatar);
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            // The server returns exactly the bytes that were uploaded.
            assertArrayEquals(Files.readAllBytes(image.toPath()), out.toByteArray());
        }
        // Deleted so that the file is not left behind for other tests.
        image.delete();
    }

    private Activity modifyPasswordPage() {
        Activity profile = profile();
        profile.findViewById(R.id.tv_modify_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        // The modify-password entry starts page type 1.
        assertEquals(1, intent.getIntExtra("page_type", 0));
        Activity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void submit(Activity page, String old, String fresh, String confirm) {
        ((TextView) page.findViewById(R.id.et_old_password)).setText(old);
        ((TextView) page.findViewById(R.id.et_new_password)).setText(fresh);
        ((TextView) page.findViewById(R.id.et_confirm_password)).setText(confirm);
        // The form is submitted through the button with id btn_login.
        page.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void modifyPasswordRefusesMissingOrMismatchedInput() {
        TestSupport.login(context, "13800000001", "123456");
        Activity page = modifyPasswordPage();
        // The checks run in order (old password, new password, confirmation, match), and each
        // submit shows only the first failure.
        submit(page, "", "a", "a");
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        submit(page, "123456", "", "a");
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        submit(page, "123456", "a", "");
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast());
        submit(page, "123456", "a", "b");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void modifyPasswordShowsServerErrorThenChangesIt() {
        newUser("13970070004", "改密码");
        Activity page = modifyPasswordPage();
        submit(page, "000000", "654321", "654321");
        // A wrong old password is rejected by the server, and the page stays open.
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        submit(page, "123456", "654321", "654321");
        idleUntil(page::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        UserManager.logout(context);
        // Logging in with 654321 uses the password the server now holds.
        TestSupport.login(context, "13970070004", "654321");
    }
}
