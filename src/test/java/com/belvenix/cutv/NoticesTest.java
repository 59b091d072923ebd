/*
 * Robolectric tests of ContainerActivity page type 9: each test seeds the server with notices
 * built by notice(), then opens the page and waits for rows by their text. open replaces
 * controller, and tearDown hands the last one to closeAndLogOut. The local await advances the main
 * looper's clock as it polls, so that the list view lays out rows that arrive later. Rows are
 * located by text and scoped to their list row with row(), so buttons such as 同意 and 拒绝 are
 * checked per notice.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.closeAndLogOut;
import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.row;
import static com.belvenix.cutv.TestSupport.server;
import static com.belvenix.cutv.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Notices (page type 9): friend requests agreed / rejected, paging, refresh, failed and empty loads. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * The page currently open; each open() replaces it, so a test closes the old page before
     * opening another.
     */
    private ActivityController<ContainerActivity> controller;

    @After
    public void tearDown() {
        closeAndLogOut(controller);
    }

    /** A notice from one user to another; a text notice when note is set, else a friend request. */
    private static String notice(int from, int to, String note) {
        // With a null note this gives, for example, {"from":3,"to":1,"dateline":"2017-05-20
        // 09:30"}; the note is inserted without escaping, so it must not contain a quote or a
        // backslash.
        return "{\"from\":" + from + ",\"to\":" + to + (note == null ? "" : ",\"content_type\":\"txt\",\"note\":\"" + note + "\"")
                + ",\"dateline\":\"2017-05-20 09:30\"}";
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("page_type", 9).putExtra("title", "我的消息");
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    private TextView find(String text) {
        return TestSupport.find(controller.get(), text);
    }

    private static TextView find(View view, String text) {
        return TestSupport.find(view, text);
    }

    private TextView await(String text) {
        // the clock moves on too (unlike TestSupport.await), so that the list lays out its new rows
        idleUntil(() -> {
            // Each poll moves the clock 20 ms forward and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(text) != null;
        });
        // The view is looked up once more after the wait, because the lambda cannot return it.
        return find(text);
    }

    @Test
    public void friendRequestsAreAgreedAndRejectedThroughTheServer() {
        int me = user("我", true);
        int hong = user("阿红", false);
        int wang = user("阿王", false);
        server().load("{\"notices\":[" + notice(hong, me, null) + "," + notice(wang, me, null) + ","
                + notice(wang, me, "欢迎 阿王 加入") + "]}");
        open();
        // newest first; the sender's name highlighted in both layouts, no buttons on a text notice
        TextView text = await("欢迎 阿王 加入");
        assertNull(find(row(text), "同意"));
        // In "欢迎 阿王 加入" the name takes characters 3 and 4, so the span runs from 3 to 5; in the
        // request text it runs from 0 to 2.
        assertHighlighted(text, 3, 5);
        assertHighlighted(find("阿王 请求添加您为好友"), 0, 2);

        // row() limits the search to that notice's own row, so the other request's buttons are not
        // hit.
        find(row(find("阿王 请求添加您为好友")), "拒绝").performClick();
        idleUntil(() -> find(row(find("阿王 请求添加您为好友")), "已拒绝") != null);
        // Once answered, a request shows only its status and no buttons.
        assertNull(find(row(find("阿王 请求添加您为好友")), "同意"));
        assertNull(find(row(find("阿王 请求添加您为好友")), "拒绝"));

        find(row(find("阿红 请求添加您为好友")), "同意").performClick();
        idleUntil(() -> find(row(find("阿红 请求添加您为好友")), "已同意") != null);
        assertNull(find(row(find("阿红 请求添加您为好友")), "拒绝"));

        // the server kept both answers: a fresh visit shows them
        controller.pause().stop().destroy();
        open();
        assertNotNull(find(row(await("阿王 请求添加您为好友")), "已拒绝"));
        assertNotNull(find(row(find("阿红 请求添加您为好友")), "已同意"));
    }

    private static void assertHighlighted(TextView view, int start, int end) {
        // The cast requires styled text, and the assertions require exactly one colour span.
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
    }

    @Test
    public void scrollingLoadsTheNextPageAndPullingDownRefreshes() {
        int me = user("我", true);
        int from = user("阿发", false);
        StringBuilder notices = new StringBuilder();
        // Twelve text notices, "第1条" to "第12条".
        for (int i = 1; i <= 12; i++) {
            notices.append(i > 1 ? "," : "").append(notice(from, me, "第" + i + "条"));
        }
        server().load("{\"notices\":[" + notices + "]}");
        open();
        // page 1 holds the newest ten; scrolling to its end loads page 2
        await("第12条");
        ListView list = (ListView) controller.get().findViewById(R.id.listview_pull_to_refresh);
        // The adapter count includes the footer views, so these are subtracted, leaving 10 rows on
        // the first page.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        list.scrollListBy(3000);
        // The second page adds the remaining two rows, giving 12.
        idleUntil(() -> list.getAdapter().getCount() == 12);
        list.setSelection(0);

        // pulling down (what the refresh layout calls then) starts again at page 1
        server().load("{\"notices\":[" + notice(from, me, "第13条") + "]}");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) controller.get().findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        await("第13条");
        // Back to 10 rows: the refresh replaced the list with page 1 rather than appending to it.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void aFailedLoadOffersRetryAndAnEmptyListSaysSo() {
        int me = user("我", true);
        server().load("{\"notices\":[" + notice(user("阿重", false), me, "重试后可见") + "]}");
        // Port 1 on localhost refuses connections, so the first load fails.
        System.setProperty("cutv.server", "http://127.0.0.1:1");
        open();
        TextView retry = await("重试");
        // A failed load shows both the retry button and the empty text.
        assertNotNull(find("暂无数据"));
        server();
        // The retry is expected to reach the test server after server() has been called again.
        retry.performClick();
        await("重试后可见");
        assertNull(find("暂无数据"));

        controller.pause().stop().destroy();
        // A new session with a new user, who has no notices at all.
        UserManager.logout(RuntimeEnvironment.getApplication());
        user("我", true);
        open();
        await("暂无数据");
        // An empty result that loaded successfully shows the empty text without a retry button.
        assertNull(find("重试"));
    }
}
