/*
 * Covers the friend list (page 10), ChatActivity and the add-friend search (page 34) against
 * records loaded into the test server. start keeps the one controller that tearDown closes, so a
 * test that opens a second page destroys the first one before that. find, row and await locate
 * views by their text, and click rearms the ButterKnife guard before each tap. friends and the
 * inline JSON build the records, and message reads the ChatBean at a list position.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.await;
import static com.belvenix.cutv.TestSupport.closeAndLogOut;
import static com.belvenix.cutv.TestSupport.idleUntil;
import static com.belvenix.cutv.TestSupport.rearmClicks;
import static com.belvenix.cutv.TestSupport.server;
import static com.belvenix.cutv.TestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.act.ChatActivity;
import com.belvenix.act.ContainerActivity;
import com.belvenix.adapter.base.AdapterViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Friends (page type 10), chat (ChatActivity) and add friend (page type 34), logged in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsChatTest {

    /**
     * Wildcard type, because the same field holds either a ContainerActivity or a ChatActivity.
     */
    private ActivityController<? extends Activity> controller;

    @After
    public void tearDown() {
        closeAndLogOut(controller);
    }

    private static String friends(int a, int b) {
        // The fixed dateline is the text the friend row is expected to show.
        return "{\"uid\":" + a + ",\"fuid\":" + b + ",\"dateline\":\"2017-06-01 10:00\"}";
    }

    private <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() runs create, start and resume, so the page is showing and has started loading
        // when it is returned.
        ActivityController<A> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        return started.get();
    }

    private ContainerActivity page(int type) {
        return start(ContainerActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("page_type", type).putExtra("title", "好友"));
    }

    private ChatActivity chat(int fid, String title) {
        // fid goes in as a string, the same way the friend list sends it to the chat.
        return start(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("fid", String.valueOf(fid)).putExtra("title", title));
    }

    private TextView find(String text) {
        return TestSupport.find(controller.get(), text);
    }

    private static TextView find(View view, String text) {
        return TestSupport.find(view, text);
    }

    /** A tap. ButterKnife's double-tap guard is static and reopens only when the main looper runs: open it first. */
    private static void click(View view) {
        rearmClicks();
        view.performClick();
    }

    /** The list row that shows text. */
    private View row(String text) {
        return TestSupport.row(await(controller.get(), text));
    }

    @Test
    public void friendsShowNameDateAndBadgeAndATapOpensTheChat() {
        int me = user("我", true);
        int hong = user("阿红", false);
        int plain = user("", false);
        // One friendship is stored as me to hong and the other as plain to me, so both directions
        // must show up; hong has one message to me that is unread.
        server().load("{\"friends\":[" + friends(me, hong) + "," + friends(plain, me) + "],\"messages\":[{\"from\":" + hong
                + ",\"to\":" + me + ",\"message\":\"在吗\",\"dateline\":\"2017-06-03 08:00\"}]}");
        ContainerActivity activity = page(10);
        View hongRow = row("阿红");
        TextView badge = (TextView) hongRow.findViewById(R.id.tv_unread_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertNotNull(find(hongRow, "2017-06-01 10:00"));
        // no nickname: the user name instead, and no badge without unread messages
        assertEquals(View.GONE, row("cutv" + plain).findViewById(R.id.tv_unread_count).getVisibility());

        ListView list = (ListView) hongRow.getParent();
        // The position comes from the row itself, so the tap hits hong's row whatever order the
        // list uses.
        list.performItemClick(hongRow, list.getPositionForView(hongRow), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(hong), next.getStringExtra("fid"));
        assertEquals("阿红", next.getStringExtra("title"));
        // back from the chat the badge is gone
        controller.pause().resume();
        assertEquals(View.GONE, row("阿红").findViewById(R.id.tv_unread_count).getVisibility());
    }

    @Test
    public void longPressDeletesAFriendAndAnEmptyListSaysSo() {
        int me = user("我", true);
        int wang = user("阿王", false);
        server().load("{\"friends\":[" + friends(wang, me) + "]}");
        page(10);
        View wangRow = row("阿王");
        ListView list = (ListView) wangRow.getParent();
        // Only ACTION_DOWN is sent and no ACTION_UP, so running the looper for a second lets the
        // long-press fire while the touch is held.
        long t = SystemClock.uptimeMillis();
        float y = wangRow.getTop() + wangRow.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListPopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // The first item of the menu names the friend in brackets.
        assertEquals("删除好友 [阿王]", menu.getListView().getAdapter().getItem(0).toString());
        menu.performItemClick(0);
        // The toast shows that the server deleted the friend, and the row then leaves the list at
        // once.
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(find("阿王"));

        controller.pause().stop().destroy();
        // A new page loads from the server again, so the empty text shows that the deletion was
        // stored there.
        page(10);
        await(controller.get(), "暂无好友");
    }

    @Test
    public void chatShowsTheNewestPageAndPullingDownLoadsOlder() {
        int me = user("我", true);
        int you = user("阿聊", false);
        StringBuilder messages = new StringBuilder();
        // Twelve messages alternate: odd ones from the friend, even ones from me. The minute is i
        // except that message 4 uses 3. Example: i = 4 gives "10:03", the same time as message 3.
        for (int i = 1; i <= 12; i++) {
            // messages 3 and 4 share their time
            messages.append(i > 1 ? "," : "").append(String.format("{\"from\":%d,\"to\":%d,\"message\":\"消息%d\","
                    + "\"dateline\":\"2017-06-01 10:%02d\"}", i % 2 == 1 ? you : me, i % 2 == 1 ? me : you, i, i == 4 ? 3 : i));
        }
        server().load("{\"friends\":[" + friends(me, you) + "],\"messages\":[" + messages + "]}");
        chat(you, "阿聊");
        ListView list = (ListView) controller.get().findViewById(R.id.lv_chat);
        // The first load holds the newest ten, messages 3 to 12, oldest first.
        idleUntil(() -> list.getCount() == 10);
        assertEquals("消息3", message(list, 0));
        assertEquals("消息12", message(list, 9));
        assertNotNull(find("阿聊"));
        // Scrolling to the top lays out the first rows so that row() can find them.
        list.setSelection(0);
        View third = row("消息3");
        View fourth = row("消息4");
        // the friend's messages on the left, mine on the right; a time only where it changes
        assertEquals(R.layout.item_chat_you, ((AdapterViewHolder) third.getTag()).layoutId);
        assertEquals(R.layout.item_chat_me, ((AdapterViewHolder) fourth.getTag()).layoutId);
        assertNotNull(find(third, "2017-06-01 10:03"));
        // Message 4 has the same time as message 3, so its date line is hidden.
        assertEquals(View.GONE, fourth.findViewById(R.id.tv_date).getVisibility());

        // what the refresh layout calls when the user pulls the list down
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) controller.get().findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // The older page adds messages 1 and 2 above the ten already shown.
        idleUntil(() -> list.getCount() == 12);
        assertEquals("消息1", message(list, 0));
        assertEquals("消息12", message(list, 11));
    }

    private static String message(ListView list, int position) {
        return ((com.belvenix.entity.bean.ChatBean) list.getItemAtPosition(position)).message;
    }

    @Test
    public void sendingAppendsTheAnswerAndClearsTheInput() {
        int me = user("我", true);
        int you = user("阿发", false);
        int stranger = user("阿生", false);
        server().load("{\"friends\":[" + friends(me, you) + "],\"messages\":[{\"from\":" + you + ",\"to\":" + me
                + ",\"message\":\"早\",\"dateline\":\"2017-06-01 10:00\"}]}");
        chat(you, "阿发");
        await(controller.get(), "早");
        EditText input = (EditText) controller.get().findViewById(R.id.et_content);
        View send = controller.get().findViewById(R.id.btn_send);
        // Input of only spaces counts as empty and is refused locally.
        input.setText("   ");
        click(send);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // The ampersand, percent and equals signs have meanings in form encoding, and the text
        // must come back unchanged.
        input.setText("晚上好 & 100%=满分");
        click(send);
        ListView list = (ListView) controller.get().findViewById(R.id.lv_chat);
        idleUntil(() -> list.getCount() == 2);
        assertEquals("早", message(list, 0));
        assertEquals("晚上好 & 100%=满分", message(list, 1));
        // The input is cleared only after the message has been added.
        assertEquals("", input.getText().toString());

        // the server refuses a stranger and says why
        controller.pause().stop().destroy();
        // The stranger has no friendship record, so the server refuses the message.
        chat(stranger, "阿生");
        ((EditText) controller.get().findViewById(R.id.et_content)).setText("你好");
        click(controller.get().findViewById(R.id.btn_send));
        idleUntil(() -> "对方不是您的好友".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types text into the search box and presses enter. */
    private void search(String text) {
        EditText box = (EditText) controller.get().findViewById(R.id.editTextSearch);
        // Both the down and the up event of the enter key are sent, whichever one the box acts on.
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchFindsUsersAndAddSendsTheRequest() {
        int me = user("我", true);
        // The key includes my uid, so the names found do not clash with users from other tests on
        // the same server.
        String key = "阿搜" + me;
        user(key + "甲", false);
        int friend = user(key + "乙", false);
        server().load("{\"friends\":[" + friends(me, friend) + "]}");
        page(34);
        search(key);
        find(row(key + "甲"), "加好友").performClick();
        // Once the request is sent the button's label changes and it is disabled.
        idleUntil(() -> find(row(key + "甲"), "已发送") != null);
        assertFalse(find(row(key + "甲"), "已发送").isEnabled());

        // already friends: the server's message, and the button stays
        find(row(key + "乙"), "加好友").performClick();
        idleUntil(() -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request leaves the button enabled.
        assertTrue(find(row(key + "乙"), "加好友").isEnabled());

        // the server keeps the request
        search(key + "甲");
        // A narrower search drops the friend's row, and the returned user still shows as sent
        // because the server kept the request.
        idleUntil(() -> find(key + "乙") == null);
        assertNotNull(find(row(key + "甲"), "已发送"));
    }

    @Test
    public void searchToastsEmptyInputNoResultAndFailureAndCancelCloses() {
        user("我", true);
        Activity activity = page(34);
        // An empty search is refused locally, with no request.
        search("");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        search("查无此人");
        idleUntil(() -> "没有找到相关用户".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing answers on port 1 of loopback, so the search request fails.
        System.setProperty("cutv.server", "http://127.0.0.1:1");
        search("阿");
        idleUntil(() -> "搜索失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        click(await(controller.get(), "取消"));
        // The cancel button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
