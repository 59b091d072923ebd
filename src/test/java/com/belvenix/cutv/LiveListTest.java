/*
 * Drives MainActivity's live tab end to end against the backend that TestSupport.server() sets up.
 * It covers the first paint from a page cached in preferences, the server's 11-row first page,
 * paging on scroll, the error row and retry, pull-to-refresh, the full-screen error view, and
 * which activity each row opens. findList walks the view tree for the visible RecyclerView, and
 * frame() advances the main looper between steps so queued loads and layout run. Pointing the
 * cutv.server property at DEAD makes loads fail; calling server() again gives a working backend,
 * which the retry steps rely on.
 */
package com.belvenix.cutv;

import static com.belvenix.cutv.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenix.act.MainActivity;
import com.belvenix.act.MuduActivity;
import com.belvenix.act.WebVideoActivity;
import com.belvenix.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The live tab (MicroLiveListFragment): cached page, server pages, paging, refresh, error and retry, item taps. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    /**
     * Port 1 on the loopback address; loads sent here fail, which the error-path tests expect.
     */
    private static final String DEAD = "http://127.0.0.1:1";

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        // Called in setUp and again in tearDown, so a test that pointed loads at DEAD leaves
        // nothing behind for the next one.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        TestSupport.server();
    }

    /** Lets queued work and layout run. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private RecyclerView list() {
        return findList(main.findViewById(R.id.content));
    }

    private static RecyclerView findList(View view) {
        // isShown skips RecyclerViews inside hidden tabs, so the first visible one in depth-first
        // order is the live list.
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        // The instanceof check sits in the loop condition, so leaf views fall straight through to
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private String firstTitle() {
        frame();
        RecyclerView list = list();
        // Scrolls back to the top so that child 0 is adapter row 0 before its title is read.
        list.scrollToPosition(0);
        frame();
        return ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Opens the app and taps the live tab. */
    private void openLiveTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_live).performClick();
        frame();
    }

    /** Scrolls to the last row, which asks for the next page. */
    private void scrollToEnd() {
        frame();
        // Bringing the last row on screen is what triggers the next page request.
        list().scrollToPosition(rows() - 1);
        frame();
    }

    @Test
    public void cachedPageShowsAtOnceThenServerPageReplacesIt() {
        // One cached item stored under the key the fragment reads, so the tab can show it before
        // any reply arrives.
        PrefsUtils.putString(app, "com.belvenix.cutv.PRE", "micro_live",
                "{\"status\":\"ok\",\"live_data\":[{\"id\":\"9\",\"title\":\"上次的直播\",\"newstype\":1}]}");
        // the stand-in answers only after the lock is free, so the cached page is what shows first
        synchronized (TestSupport.server()) {
            openLiveTab();
            assertEquals("上次的直播", firstTitle());
        }
        // Once the lock is released, the server's page replaces the single cached row with 11
        // rows.
        idleUntil(() -> rows() == 11);
        assertEquals("汕头开埠文化节开幕式直播", firstTitle());
        // The fresh first page is written back to the cache.
        assertTrue(PrefsUtils.getString(app, "com.belvenix.cutv.PRE", "micro_live").contains("小公园骑楼街区夜景"));
    }

    @Test
    public void scrollingLoadsNextPagesUntilShortPageAndRefreshReloads() {
        openLiveTab();
        idleUntil(() -> rows() == 11);
        // Page 2 is requested from DEAD, so the last row turns into the retry text.
        System.setProperty("cutv.server", DEAD);
        scrollToEnd();
        idleUntil(() -> "加载失败，点击重试".equals(((TextView) list().getChildAt(list().getChildCount() - 1)).getText().toString()));
        TestSupport.server();
        // Clicking the retry row, now with a working server, loads page 2.
        list().getChildAt(list().getChildCount() - 1).performClick();
        scrollToEnd();
        // 11 + 2 = 13 rows: page 2 is short, and a short page ends paging.
        idleUntil(() -> rows() == 13);
        scrollToEnd();
        frame();
        assertEquals("no more pages", 13, rows());
        assertTrue("only page 1 is cached", PrefsUtils.getString(app, "com.belvenix.cutv.PRE", "micro_live").contains("汕头开埠文化节开幕式直播"));

        SwipeRefreshLayout srl = main.findViewById(R.id.srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        idleUntil(() -> rows() == 11);
    }

    @Test
    public void failedFirstLoadShowsErrorViewWhoseRetryReloads() {
        System.setProperty("cutv.server", DEAD);
        openLiveTab();
        // With no rows to show, a failed first load puts up an error view with a retry button; the
        // test polls until that button exists.
        idleUntil(() -> main.findViewById(R.id.btn_retry) != null);
        TestSupport.server();
        main.findViewById(R.id.btn_retry).performClick();
        // The loading view is visible right after the retry click, before any reply.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_view).getVisibility());
        idleUntil(() -> rows() == 11);
        assertEquals(View.GONE, main.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void tappingAnItemOpensItsPage() {
        openLiveTab();
        idleUntil(() -> rows() == 11);
        firstTitle();
        // Row 0 opens MuduActivity, carrying its title, page URL and id 101.
        list().getChildAt(0).performClick();
        Intent news = shadowOf(main).getNextStartedActivity();
        assertEquals(MuduActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("汕头开埠文化节开幕式直播", news.getStringExtra("title"));
        assertEquals(TestSupport.server().getBaseUrl() + "/page?id=101", news.getStringExtra("url"));
        assertEquals(101, news.getIntExtra("id", 0));

        // Row 1 opens WebVideoActivity instead, which also carries the image URL and showComment
        // 1.
        list().getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebVideoActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("小公园骑楼街区夜景", web.getStringExtra("title"));
        assertEquals(TestSupport.server().getBaseUrl() + "/page?id=102", web.getStringExtra("url"));
        assertEquals(TestSupport.server().getBaseUrl() + "/img/live_102.png", web.getStringExtra("url_image"));
        assertEquals(1, web.getIntExtra("showComment", 0));
    }
}
