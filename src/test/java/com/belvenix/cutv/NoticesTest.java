package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenix.act.ContainerActivity;
import com.belvenix.util.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Notices page (page type 9): friend requests agreed / rejected, paging, refresh, error and empty states. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    private static int users;
    private ActivityController<ContainerActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        UserManager.logout(RuntimeEnvironment.getApplication());
        server();
    }

    /** A new logged-in user with the notices given as seed.json records (to = the new uid). */
    private int user(String notices) {
        String mobile = "1378009" + String.format("%04d", ++users);
        int uid = server().addUser(mobile, "123456", "通知" + users);
        server().load("{\"notices\":[" + notices.replace("TO", String.valueOf(uid)) + "]}");
        TestSupport.login(RuntimeEnvironment.getApplication(), mobile, "123456");
        return uid;
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("page_type", 9).putExtra("title", "我的消息");
        controller = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    /** Lays the window out at 480x800 and finds a shown TextView whose text starts with text. */
    private TextView find(String text) {
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return find(decor, text);
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private TextView await(String text) {
        idleUntil(() -> find(text) != null);
        return find(text);
    }

    /** The row (list child) that shows text. */
    private static ViewGroup row(TextView text) {
        View view = text;
        while (!(view.getParent() instanceof android.widget.ListView)) {
            view = (View) view.getParent();
        }
        return (ViewGroup) view;
    }

    @Test
    public void friendRequestsAreAgreedAndRejectedThroughTheServer() {
        user("{\"from\":2,\"to\":TO,\"dateline\":\"2017-05-20 09:30\"},"
                + "{\"from\":3,\"to\":TO,\"dateline\":\"2017-05-21 09:30\"},"
                + "{\"from\":3,\"to\":TO,\"content_type\":\"txt\",\"note\":\"欢迎 老王 加入\",\"dateline\":\"2017-05-22 09:30\"}");
        open();
        // newest first: the text notice has no buttons, the sender's name is highlighted in both layouts
        TextView text = await("欢迎 老王 加入");
        assertNull(find(row(text), "同意"));
        assertHighlighted(text, 3, 5);
        TextView wang = find("老王 请求添加您为好友");
        assertHighlighted(wang, 0, 2);
        TextView hong = find("小红 请求添加您为好友");

        find(row(wang), "拒绝").performClick();
        idleUntil(() -> find(row(find("老王 请求添加您为好友")), "已拒绝") != null);
        assertNull(find(row(find("老王 请求添加您为好友")), "同意"));
        assertNull(find(row(find("老王 请求添加您为好友")), "拒绝"));

        find(row(hong), "同意").performClick();
        idleUntil(() -> find(row(find("小红 请求添加您为好友")), "已同意") != null);
        assertNull(find(row(find("小红 请求添加您为好友")), "拒绝"));

        // the server kept both answers: a fresh visit shows them
        controller.pause().stop().destroy();
        open();
        await("老王 请求添加您为好友");
        assertNotNull(find(row(find("老王 请求添加您为好友")), "已拒绝"));
        assertNotNull(find(row(find("小红 请求添加您为好友")), "已同意"));
    }

    private static void assertHighlighted(TextView view, int start, int end) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullingDownRefreshes() {
        StringBuilder notices = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            notices.append(i > 1 ? "," : "").append("{\"from\":3,\"to\":TO,\"content_type\":\"txt\",\"note\":\"第")
                    .append(i).append("条\",\"dateline\":\"2017-05-01\"}");
        }
        int uid = user(notices.toString());
        open();
        // page 1 holds the newest ten; the last row showing asks for page 2
        await("第12条");
        android.widget.ListView list = (android.widget.ListView) controller.get().findViewById(R.id.listview_pull_to_refresh);
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        list.scrollListBy(3000);
        idleUntil(() -> list.getAdapter().getCount() == 12);
        list.setSelection(0);

        server().load("{\"notices\":[{\"from\":3,\"to\":" + uid + ",\"content_type\":\"txt\",\"note\":\"第13条\"}]}");
        pullDown();
        android.support.v4.widget.SwipeRefreshLayout srl = (android.support.v4.widget.SwipeRefreshLayout) controller.get().findViewById(R.id.swipe_container);
        View circle = org.robolectric.util.ReflectionHelpers.getField(srl, "mCircleView");
        System.out.println("DBG anim " + circle.getAnimation() + " vis " + circle.getVisibility() + " notify " + org.robolectric.util.ReflectionHelpers.getField(srl, "mNotify") + " listener " + org.robolectric.util.ReflectionHelpers.getField(srl, "mListener"));
        System.out.println("DBG refreshing " + srl.isRefreshing() + " canScroll " + list.canScrollVertically(-1) + " first " + list.getFirstVisiblePosition() + " h " + srl.getHeight() + " en " + srl.isEnabled());
        await("第13条");
    }

    /** A finger dragging the list down from the top. */
    private void pullDown() {
        find("");
        View list = controller.get().findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 110; y <= 600; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 200, 600, 0));
        // the spinner's animation runs as the window draws; onRefresh comes at its end
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            controller.get().getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void aFailedLoadOffersRetryAndAnEmptyListSaysSo() {
        user("{\"from\":3,\"to\":TO,\"content_type\":\"txt\",\"note\":\"重试后可见\"}");
        System.setProperty("cutv.server", "http://127.0.0.1:1");
        open();
        TextView retry = await("重试");
        assertNotNull(find("暂无数据"));
        server();
        retry.performClick();
        await("重试后可见");
        assertNull(find("暂无数据"));

        controller.pause().stop().destroy();
        UserManager.logout(RuntimeEnvironment.getApplication());
        user("");
        open();
        await("暂无数据");
        assertNull(find("重试"));
    }
}
