package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvenix.act.ContainerActivity;
import com.belvenix.act.MainActivity;
import com.belvenix.act.MuduActivity;
import com.belvenix.act.ServiceActivity;
import com.belvenix.act.WebVideoActivity;
import com.belvenix.config.AppConfig;
import com.belvenix.entity.event.PlayWebVideoEvent;
import com.belvenix.fragment.common.WebAppInterface;
import com.belvenix.util.UserManager;
import com.devlin_n.videoplayer.player.IjkVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The web pages: home page link rules and JS bridge, WebVideoActivity, MuduActivity and ServiceActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> played = new ArrayList<>();

    @Rule
    public final TestRule loggedOut = TestSupport.loggedOut();

    @After
    public void tearDown() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onPlay(PlayWebVideoEvent event) {
        played.add(event.videoUrl);
    }

    /** The first android WebView in the view tree (the X5 view wraps one under Robolectric). */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView webView(Activity activity) {
        idle();
        return webView(activity.getWindow().getDecorView());
    }

    private static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** A tap on a link of the page, as the WebView hands it to its client. */
    private static boolean tapLink(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        boolean stopped = client.shouldOverrideUrlLoading(view, url);
        idle();
        return stopped;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The title bar: back button, title, action. */
    private static ViewGroup bar(Activity activity) {
        return activity.findViewById(R.id.titlebar);
    }

    private static String title(Activity activity) {
        return texts(activity.findViewById(R.id.titlebar));
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** With two pages in the web view's history, back goes back in it and the activity stays. */
    private static void backInPage(Activity page, WebView web) {
        shadowOf(web).pushEntryToHistory("http://news.example/first.html");
        shadowOf(web).pushEntryToHistory(loaded(web));
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void homePageLinksFollowTheirRules() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = webView(main);
        assertEquals("http://www.vidora.example", loaded(page));
        EventBus.getDefault().register(this);

        assertTrue(tapLink(page, "live://http//live.example/a.m3u8"));
        assertTrue(tapLink(page, "http://live-stream.example/b.m3u8"));
        assertTrue(tapLink(page, "live://https//live.example/http.m3u8"));
        assertEquals(Arrays.asList("http://live.example/a.m3u8", "http://live-stream.example/b.m3u8", "https://live.example/http.m3u8"), played);

        for (String link : new String[]{"tel:10086", "mailto:a@b.example", "geo:23.3,116.7", "weixin://x", "alipays://y", "dianping://z"}) {
            assertTrue(tapLink(page, link));
            Intent view = next(main);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }

        assertFalse("its own URL loads in place", tapLink(page, "http://www.vidora.example"));
        assertNull(next(main));

        assertTrue(tapLink(page, "http://news.example/1.html"));
        Intent open = next(main);
        assertEquals(WebVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://news.example/1.html", open.getStringExtra("url"));

        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://news.example/2.html"));
        // the long press as the WebView's own handler reports it (the web engine is not there to do it)
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://news.example/2.html", shadowOf(dialog).getTitle().toString());

        shadowOf(page).getDownloadListener().onDownloadStart("http://dl.example/app.apk", "", "", "application/vnd.android.package-archive", 10);
        Intent download = next(main);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://dl.example/app.apk", download.getDataString());
    }

    @Test
    public void jsBridgeTellsTheUserLoginAndShares() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebAppInterface js = (WebAppInterface) shadowOf(webView(main)).getJavascriptInterface("jsObj");
        assertEquals("", js.getUserName());
        assertEquals("", js.getUserAvatar());
        assertEquals("", js.getToken());
        assertEquals(0, js.getUid());
        assertEquals("", js.getUserInfo());

        js.skipToLogin();
        Intent login = next(main);
        assertEquals(ContainerActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(ContainerActivity.PAGE_LOGIN, login.getIntExtra(ContainerActivity.EXTRA_PAGE_TYPE, 0));

        assertTrue(js.jscallshare("http://img.example/1.png", "http://news.example/9.html", "标题九", "摘要九"));
        Intent send = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("标题九", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://news.example/9.html"));

        TestSupport.login(app, "13800000001", "123456");
        assertEquals("小明", js.getUserName());
        assertEquals(1, js.getUid());
        assertEquals(UserManager.getCurrentAuth().token, js.getToken());
        assertEquals(TestSupport.server().getBaseUrl() + "/img/avatar_1.png", js.getUserAvatar());
        assertEquals("13800000001", js.getMobile());
        assertTrue(js.getUserInfo().contains("\"nickname\":\"小明\""));

        int uid = TestSupport.server().addUser("13900000501", "123456", "");
        UserManager.logout(app);
        TestSupport.login(app, "13900000501", "123456");
        assertEquals("cutv" + uid, js.getUserName());
        assertEquals("", js.getNickName());
    }

    @Test
    public void webVideoPageSharesPlaysAndComments() {
        Intent intent = new Intent(app, WebVideoActivity.class)
                .putExtra("page_title", "直播页").putExtra("title", "英歌舞").putExtra("url", "http://news.example/5.html")
                .putExtra("showComment", 1).putExtra("count", 7);
        ActivityController<WebVideoActivity> controller = Robolectric.buildActivity(WebVideoActivity.class, intent).setup();
        WebVideoActivity page = controller.get();
        WebView web = webView(page);
        assertEquals("http://news.example/5.html", loaded(web));
        assertEquals("直播页", title(page));

        View comment = page.findViewById(R.id.comment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        assertEquals("7", texts(comment));
        ((ViewGroup) comment).getChildAt(0).performClick();
        assertEquals(ContainerActivity.PAGE_COMMENT_LIST, next(page).getIntExtra(ContainerActivity.EXTRA_PAGE_TYPE, 0));

        bar(page).getChildAt(2).performClick();
        Intent send = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://news.example/5.html"));

        assertTrue(tapLink(web, "live://http//live.example/c.m3u8"));
        idle();
        ViewGroup player = page.findViewById(R.id.player_container);
        IjkVideoView video = (IjkVideoView) player.getChildAt(0);
        assertEquals("http://live.example/c.m3u8", video.getUrl());
        assertEquals(AppConfig.screenWidth * 9 / 16, video.getLayoutParams().height);
        // a second stream replaces the first player
        assertTrue(tapLink(web, "live://http//live.example/d.m3u8"));
        idle();
        assertEquals(1, player.getChildCount());
        assertEquals("http://live.example/d.m3u8", ((IjkVideoView) player.getChildAt(0)).getUrl());

        // links on the page's own host open in place, others leave the page; back goes back in the page first
        assertTrue(tapLink(web, "https://other.example/x.html"));
        assertEquals("https://other.example/x.html", next(page).getDataString());
        assertFalse(tapLink(web, "http://news.example/6.html"));
        assertEquals("http://news.example/6.html", loaded(web));
        backInPage(page, web);
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // leaving through the title bar's back button
        page = Robolectric.buildActivity(WebVideoActivity.class, intent).setup().get();
        bar(page).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
        assertEquals(MainActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void webVideoPageTitleShareUrlAndNewIntent() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent intent = new Intent(app, WebVideoActivity.class)
                .putExtra("title", "潮剧").putExtra("url", "http://news.example/7.html").putExtra("share_url", "http://s.example/7");
        ActivityController<WebVideoActivity> controller = Robolectric.buildActivity(WebVideoActivity.class, intent).setup();
        WebVideoActivity page = controller.get();
        assertEquals("潮剧", title(page));
        assertEquals(View.GONE, page.findViewById(R.id.comment).getVisibility());
        bar(page).getChildAt(2).performClick();
        Intent send = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://s.example/7"));

        controller.newIntent(new Intent(app, WebVideoActivity.class).putExtra("title", "马拉松").putExtra("url", "http://news.example/8.html"));
        assertEquals("http://news.example/8.html", loaded(webView(page)));
        assertEquals("马拉松", title(page));

        bar(page).getChildAt(0).performClick();
        assertTrue(page.isFinishing());
        assertNull("the main screen runs already", next(page));
    }

    @Test
    public void muduLoadsSignedUrlWhenLoggedIn() throws Exception {
        Intent intent = new Intent(app, MuduActivity.class).putExtra("title", "开幕式").putExtra("url", "http://live.example/101").putExtra("id", 101);
        Activity page = Robolectric.buildActivity(MuduActivity.class, intent).setup().get();
        assertEquals("开幕式", title(page));
        assertEquals("http://live.example/101", loaded(webView(page)));

        TestSupport.login(app, "13800000001", "123456");
        page = Robolectric.buildActivity(MuduActivity.class, intent).setup().get();
        String avatar = URLEncoder.encode(UserManager.getCurrentUser().avator, "UTF-8");
        assertEquals("http://zhibo.vidora.example/activity.php?a=userAssign&id=101&userid=1&name=%E5%B0%8F%E6%98%8E&avatar="
                + avatar + "&key=8299288b8b8103dc417fc59645db3b6d&expire=2147483647", loaded(webView(page)));

        int uid = TestSupport.server().addUser("13900000502", "123456", "");
        UserManager.logout(app);
        TestSupport.login(app, "13900000502", "123456");
        page = Robolectric.buildActivity(MuduActivity.class, intent).setup().get();
        assertTrue("username for an empty nickname", loaded(webView(page)).contains("&userid=" + uid + "&name=cutv" + uid + "&"));
    }

    @Test
    public void servicePageShowsUrlAndGoesBackInPageFirst() {
        Intent intent = new Intent(app, ServiceActivity.class).putExtra("url", "http://news.example/s.html");
        ServiceActivity page = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        WebView web = webView(page);
        assertEquals("http://news.example/s.html", loaded(web));
        assertFalse(tapLink(web, "http://news.example/t.html"));
        backInPage(page, web);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        page = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        page.findViewById(R.id.btn_back_home).performClick();
        assertTrue(page.isFinishing());

        page = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        assertNull(webView(page));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
