/*
 * Calls utility classes directly with the test's own data and checks their results. The areas
 * covered are cache-size totals and formatting, clearing, system-property checks and exception
 * reports, and JSON parsing with and without @Expose. Also covered are the loading dialog across
 * two activities, timestamp formatting in a fixed zone, and the encrypted request parameters.
 * Encrypted parameters are decrypted with CipherUtil and compared as plain query text, so the
 * order of keys matters. tearDown logs out because one test saves a user to give the request
 * builders a uid.
 */
package com.belvenix.cutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Environment;

import com.belvenix.entity.AddressResponse;
import com.belvenix.entity.UserResponse;
import com.belvenix.util.CacheDirUtils;
import com.belvenix.util.CacheUtils;
import com.belvenix.util.DateFormatter;
import com.belvenix.util.JsonUtils;
import com.belvenix.util.LoadingDialog;
import com.belvenix.util.RequestBuilder;
import com.belvenix.util.UserManager;
import com.belvenix.util.cipher.CipherUtil;
import com.google.gson.annotations.Expose;

import org.jalvitra.Diagnostics;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.TimeZone;

/** Utilities called with the caller's data: cache sizes, diagnostics, JSON, dates and request params. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        UserManager.logout(app);
    }

    private static void write(File dir, String name, int bytes) throws IOException {
        // Creates the directory and its parents first. It then writes the given number of zero
        // bytes, replacing any file with that name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void cacheSizeCountsEveryCacheDirAndClearingEmptiesThem() throws Exception {
        // Marked as mounted so the external cache dir takes part in the totals.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File images = CacheDirUtils.getCacheSubDir("images");
        assertTrue(images.isDirectory());
        // getCacheSubDir creates the named dir directly under the app cache dir.
        assertEquals(app.getCacheDir(), images.getParentFile());
        write(images, "a.jpg", 2048);
        write(app.getExternalCacheDir(), "b", 1024);
        File extra = new File(app.getFilesDir(), "downloads");
        write(new File(extra, "sub"), "c", 1024);

        // 2048 bytes in images, 1024 in the external cache and 1024 in extra/sub give 4096 bytes,
        // shown as 4.00KB. The extra dir is counted including its subdirs.
        assertEquals("4.00KB", CacheUtils.getTotalCacheSize(app, extra));
        // Without extra, only the two cache dirs count: 3072 bytes, shown as 3.00KB.
        assertEquals("3.00KB", CacheUtils.getTotalCacheSize(app));

        // Removes the extra dir itself, not only its contents. A total of zero is formatted as
        // "0K".
        CacheUtils.clearAllCache(app, extra);
        assertFalse(extra.exists());
        assertEquals("0K", CacheUtils.getTotalCacheSize(app, extra));
    }

    @Test
    public void formatSizeUnits() {
        // Zero has its own form, "0K". The other sizes get two decimals after dividing by 1024
        // once per unit, for example 1536 / 1024 = 1.50KB.
        assertEquals("0K", CacheUtils.formatSize(0));
        assertEquals("1.50KB", CacheUtils.formatSize(1536));
        assertEquals("1.00MB", CacheUtils.formatSize(1024 * 1024));
        assertEquals("2.50GB", CacheUtils.formatSize(2.5 * 1024 * 1024 * 1024));
        assertEquals("3.00TB", CacheUtils.formatSize(3.0 * 1024 * 1024 * 1024 * 1024));
    }

    @Test
    public void diagnosticsReadPropertiesAndReportExceptions() {
        try {
            // A null name is refused with IllegalArgumentException rather than returning a result.
            Diagnostics.getSystemProperty(null);
            throw new AssertionError("a null name must throw");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        System.setProperty("cutv.test.flag", "TRUE");
        // "TRUE" counts as true, while "yes" and an absent property both read false.
        assertTrue(Diagnostics.isPropertyTrue("cutv.test.flag"));
        System.setProperty("cutv.test.flag", "yes");
        assertFalse(Diagnostics.isPropertyTrue("cutv.test.flag"));
        System.clearProperty("cutv.test.flag");
        assertFalse(Diagnostics.isPropertyTrue("cutv.test.flag"));

        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // System.err is swapped for an autoflush stream over a buffer and restored in finally.
        // This keeps later output from being captured.
        System.setErr(new PrintStream(captured, true));
        try {
            Diagnostics.reportException("上传失败", new IllegalStateException("磁盘已满"));
        } finally {
            System.setErr(err);
        }
        String text = captured.toString();
        // The report starts with the message, followed by the exception line and a stack trace
        // that includes this test class's frames.
        assertTrue(text, text.startsWith("上传失败"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: 磁盘已满"));
        assertTrue(text, text.contains("at com.belvenix.cutv.UtilsTest"));
    }

    /** Only name is marked for the exposed reading. */
    static class Tagged {
        @Expose
        String name;
        /**
         * Read by plain fromJson but left out of the exposed reading.
         */
        String secret;
    }

    @Test
    public void jsonParsingRules() {
        // Null, empty text, truncated JSON and an array where an object is expected all give null
        // rather than an exception.
        assertNull(JsonUtils.fromJson(null, Tagged.class));
        assertNull(JsonUtils.fromJson("", Tagged.class));
        assertNull(JsonUtils.fromJson("{\"name\":", Tagged.class));
        assertNull(JsonUtils.fromJson("[1,2]", Tagged.class));

        String json = "{\"name\":\"小明\",\"secret\":\"s\"}";
        assertEquals("s", JsonUtils.fromJson(json, Tagged.class).secret);
        // With true, fields without @Expose are left out, so secret stays null.
        Tagged exposed = JsonUtils.fromJsonExposed(json, Tagged.class, true);
        assertEquals("小明", exposed.name);
        assertNull(exposed.secret);

        assertEquals("密码错误", JsonUtils.getJsonString("{\"status\":\"no\",\"message\":\"密码错误\"}", "message"));
        // A missing key, text that is not JSON and a top-level array all give null.
        assertNull(JsonUtils.getJsonString("{\"status\":\"no\"}", "message"));
        assertNull(JsonUtils.getJsonString("not json at all", "message"));
        assertNull(JsonUtils.getJsonString("[\"message\"]", "message"));
    }

    @Test
    public void loadingDialogShowsAgainForTheNextScreen() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.getInstance(first).showLoading();
        LoadingDialog.getInstance(first).dismissLoading();
        // After dismissing, the instance is fetched again with the next activity. The dialog shown
        // must then belong to that activity.
        LoadingDialog.getInstance(next).showLoading();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // The dialog's context wraps the activity, so the base context is compared by identity.
        assertSame(next, ((ContextWrapper) shown.getContext()).getBaseContext());
        LoadingDialog.getInstance(next).dismissLoading();
    }

    @Test
    public void timestampsFormatInTheLocalZone() {
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone keeps the formatted hour independent of the machine, and the old default is
        // restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // MyCouponFragment: seconds + "000"
            assertEquals("2017年07月14日", DateFormatter.formatTimestamp("1500000000" + "000", "yyyy年MM月dd日"));
            assertEquals("2017-07-14 10:40", DateFormatter.formatTimestamp("1500000000000", "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void encryptedParamsDecryptToTheDocumentedText() {
        UserResponse.User user = new UserResponse.User();
        user.uid = 15;
        // The request builders below read the uid, 15, from this saved current user.
        UserManager.saveUser(app, user);
        assertEquals("&source=yaoyiyao&cflag=cutv&page=2&uid=15", CipherUtil.decrypt(RequestBuilder.pageParams(2)));

        AddressResponse.AddressData address = new AddressResponse.AddressData();
        address.name = "小明";
        String add = CipherUtil.decrypt(RequestBuilder.addressSaveParams(null, address, "1", "2"));
        // A null id builds an add request without mid, while "9" builds an update carrying mid=9.
        String update = CipherUtil.decrypt(RequestBuilder.addressSaveParams("9", address, "1", "2"));
        // Unset zone and street appear as the text "null".
        assertTrue(add, add.startsWith("uid=15&source=yaoyiyao&op=add&zone=null&street=null&name=小明&"));
        assertFalse(add, add.contains("mid="));
        assertTrue(update, update.startsWith("uid=15&source=yaoyiyao&op=update&mid=9&zone="));

        String register = CipherUtil.decrypt(RequestBuilder.registerStepParams("13700000001", "123456", "ABC"));
        // imei may be anything, and time_str must be digits only, since both vary between runs.
        assertTrue(register, register.matches("&imei=.*&source=yaoyiyao&step=1&cflag=cutv&time_str=\\d+"
                + "&smscode=123456&invitation_code=ABC&mobile=13700000001"));
    }
}
