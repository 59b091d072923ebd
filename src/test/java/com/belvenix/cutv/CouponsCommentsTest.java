/*
 * Opens ContainerActivity pages for coupons and for my comments, with records loaded into the test
 * server for a new logged-in user, then checks list rows by the text they show. user loads the
 * records with the UID placeholder replaced, page keeps the controller so that tearDown can close
 * it and log out, and find, row and await from TestSupport locate views. noon, coupon and comment
 * build the JSON records that user loads.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.await;
import static com.belvenix.cutv.TestSupport.closeAndLogOut;
import static com.belvenix.cutv.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvenix.act.ContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.GregorianCalendar;

/** Coupons (page type 2, QR popup) and my comments (page type 35), logged in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CouponsCommentsTest {

    /**
     * Holds the last page opened; page overwrites it, so a test that reopens a page destroys the
     * old controller first.
     */
    private ActivityController<ContainerActivity> controller;

    @After
    public void tearDown() {
        closeAndLogOut(controller);
    }

    /** A new logged-in user with the given seed.json records (UID = the new uid). */
    private static int user(String records) {
        int uid = TestSupport.user("券", true);
        // Every UID in the text is replaced, so all records in one load belong to the new user.
        server().load(records.replace("UID", String.valueOf(uid)));
        return uid;
    }

    private ContainerActivity page(int type) {
        controller = Robolectric.buildActivity(ContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ContainerActivity.class).putExtra("page_type", type).putExtra("title", "我的")).setup();
        return controller.get();
    }

    private TextView find(String text) {
        return TestSupport.find(controller.get(), text);
    }

    private static TextView find(View view, String text) {
        return TestSupport.find(view, text);
    }

    /** The list row that shows text. */
    private View row(String text) {
        return TestSupport.row(await(controller.get(), text));
    }

    /** end_time (seconds) of noon on that day here */
    private static long noon(int year, int month, int day) {
        // GregorianCalendar months start at 0, hence month - 1, and the default time zone is used.
        // Example: noon(2099, 1, 1) is 1 January 2099 at 12:00 local time, divided by 1000 to get
        // seconds.
        return new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis() / 1000;
    }

    private static String coupon(String name, String code, long endTime, boolean used) {
        // name and code go into the JSON without escaping, so they must contain no quotes.
        return "{\"uid\":UID,\"name\":\"" + name + "\",\"code\":\"" + code + "\",\"end_time\":" + endTime + ",\"used\":" + used + "}";
    }

    /** Coupon rows in the list that shows text (the tabs header aside). */
    private int coupons(String text) {
        // The row's parent is the ListView, and the adapter count includes header and footer
        // views. Example: three coupons plus the tabs header give a count of 4, minus 1 header is
        // 3.
        ListView list = (ListView) row(text).getParent();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static int color(View row, int id) {
        // The view with that id must be a TextView, or the cast throws.
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void couponsShowValidityAndStatusAndTabsFilterWithoutReloading() {
        // Two coupons end in 2099, one unused and one used, and the third ended in 2017, which
        // gives the three states the tabs filter on.
        int uid = user("{\"coupons\":[" + coupon("火锅券", "HG01", noon(2099, 1, 1), false) + ","
                + coupon("茶券", "TEA02", noon(2099, 1, 2), true) + "," + coupon("电影券", "MV03", noon(2017, 6, 1), false) + "]}");
        page(2);
        View hotpot = row("火锅券");
        assertNotNull(find(hotpot, "有效期至：2099年01月01日"));
        assertNotNull(find(hotpot, "HG01"));
        // The colours are the exact values the page is expected to set for each status.
        assertEquals(0xFFEF6C00, find(hotpot, "未使用").getCurrentTextColor());
        assertEquals(0xFF757575, find(row("茶券"), "已使用").getCurrentTextColor());
        assertNotNull(find(row("电影券"), "有效期至：2017年06月01日"));
        assertEquals(0xFF757575, find(row("电影券"), "已过期").getCurrentTextColor());

        // a coupon added now only comes with a reload, which the tabs do not do
        server().load("{\"coupons\":[" + coupon("新券", "NEW04", noon(2099, 1, 1), false).replace("UID", "" + uid) + "]}");
        // Each pair is a tab label and the one coupon expected under it; the count is taken from
        // that coupon's list, so the coupon must be showing.
        String[][] tabs = {{"已使用", "茶券"}, {"未使用", "火锅券"}, {"已过期", "电影券"}};
        for (String[] tab : tabs) {
            find(tab[0]).performClick();
            assertEquals(0xFFD32F2F, find(tab[0]).getCurrentTextColor());
            assertEquals(1, coupons(tab[1]));
        }
        find("全部").performClick();
        assertEquals(3, coupons("火锅券"));
        // Showing all tabs again still lacks the coupon loaded after the page opened.
        assertNull(find("新券"));
    }

    @Test
    public void theQrIconShowsThePopupOfThatCode() {
        user("{\"coupons\":[" + coupon("火锅券", "HG01", noon(2099, 1, 1), false) + "," + coupon("茶券", "TEA02", noon(2099, 1, 2), false) + "]}");
        page(2);
        find(row("茶券"), "二维码").performClick();
        // The popup is looked up through the application shadow, which keeps the latest
        // PopupWindow shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(find(popup.getContentView(), "券码：TEA02"));
        // The QR image is taken to be the first child of the popup content; a bitmap width above 0
        // shows that a code image was made.
        ImageView qr = (ImageView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 0);
    }

    private static String comment(String content, String reply) {
        // With a null reply the record has no reply key at all; every comment has the same date.
        return "{\"uid\":UID,\"content\":\"" + content + "\"" + (reply == null ? "" : ",\"reply\":\"" + reply + "\"") + ",\"date\":\"2017-06-10 21:00\"}";
    }

    @Test
    public void repliesTurnGrayWhenReadAndStayReadOnTheNextVisit() {
        user("{\"comments\":[" + comment("好看", "谢谢支持") + "," + comment("没回复", null) + "," + comment("有点卡", "已优化") + "]}");
        page(35);
        View first = row("“ 有点卡 ”");
        assertNotNull(find(first, "管理员回复：已优化"));
        // A comment with no reply gets no row in the list.
        assertNull(find("“ 没回复 ”"));
        assertEquals(Color.BLACK, color(first, R.id.tv_me));
        assertEquals(Color.BLACK, color(row("“ 好看 ”"), R.id.tv_admin));

        find(first, "查看原文").performClick();
        find("");
        assertEquals(Color.GRAY, color(row("“ 有点卡 ”"), R.id.tv_me));
        assertEquals(Color.GRAY, color(row("“ 有点卡 ”"), R.id.tv_admin));
        assertEquals(Color.BLACK, color(row("“ 好看 ”"), R.id.tv_me));

        // leaving the page keeps the read reply read and the other one unread
        controller.pause().stop().destroy();
        page(35);
        assertEquals(Color.GRAY, color(row("“ 有点卡 ”"), R.id.tv_me));
        assertEquals(Color.BLACK, color(row("“ 好看 ”"), R.id.tv_admin));
    }

    @Test
    public void noRepliesShowTheEmptyText() {
        user("{\"comments\":[" + comment("没回复", null) + "]}");
        page(35);
        // The only comment has no reply, so the list is empty and the empty text is shown.
        await(controller.get(), "暂无消息");
    }
}
