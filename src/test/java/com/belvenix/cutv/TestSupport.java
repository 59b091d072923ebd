/*
 * Shared helpers for the Robolectric tests: one BackendServer on a free loopback port, a canned
 * single-answer server, login through the app's own API, and ways to run the main looper until a
 * condition holds. server() is the entry every helper calls first. It starts the backend once per
 * JVM, stops any canned server and resets cutv.server. When Robolectric has created a new
 * application, it also drains earlier AsyncTasks and resets Glide. The view helpers lay a window
 * out at 480x800 and search it for shown text, and the loggedOut rule wraps these steps around
 * each test.
 */
package com.belvenix.cutv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.Auth;
import com.belvenix.entity.LoginResponse;
import com.belvenix.entity.UserResponse;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;

import backend.BackendServer;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Shared by the tests and the start: one backend stand-in on a free loopback port, and idling the main looper. */
public final class TestSupport {

    /**
     * Started once and kept for the whole JVM; later tests reuse it.
     */
    private static BackendServer server;
    /**
     * Non-null only between a call to answering and the next call to server().
     */
    private static HttpServer canned;
    /**
     * The running number for user(). It is never reset, so generated mobiles stay unique across
     * tests.
     */
    private static int users;
    /**
     * The application that server() saw last. A different one means a new test has begun.
     */
    private static Context application;

    private TestSupport() {
    }

    /** Starts the stand-in once, points cutv.server at it and keeps every connection on this machine. */
    public static synchronized BackendServer server() {
        if (server == null) {
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    String host = uri.getHost();
                    if (host != null && (host.startsWith("127.") || host.equals("localhost"))) {
                        return Collections.singletonList(Proxy.NO_PROXY);
                    }
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
            try {
                // Port 0 lets the system pick a free port, which getBaseUrl then names.
                server = new BackendServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
        }
        // Undoes answering: the canned server is stopped at once (delay 0) and forgotten.
        if (canned != null) {
            canned.stop(0);
            canned = null;
        }
        // Set on every call, so it also undoes any test that pointed the property elsewhere.
        System.setProperty("cutv.server", server.getBaseUrl());
        if (application != RuntimeEnvironment.getApplication()) {
            // a new test: an earlier test's AsyncTask (e.g. clearing Glide's disk cache) ends first, and Glide,
            // whose loads in flight lost their main-looper messages with the last test, starts anew
            application = RuntimeEnvironment.getApplication();
            // SERIAL_EXECUTOR runs tasks one at a time in order, so once this empty task finishes,
            // every task queued before it has finished too. get waits at most 10 seconds, and a
            // timeout surfaces as IllegalStateException.
            FutureTask<Void> drained = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(drained);
            try {
                drained.get(10, TimeUnit.SECONDS);
                // Reached through getDeclaredMethod and setAccessible.
                Method tearDown = Glide.class.getDeclaredMethod("tearDown");
                tearDown.setAccessible(true);
                tearDown.invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Points cutv.server at a server that answers every request with body (status 200), until server() is called again. */
    public static void answering(String body) throws IOException {
        // Stops any earlier canned server and makes sure the backend exists before the property is
        // pointed elsewhere.
        server();
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so every request gets the same body.
        canned.createContext("/", exchange -> {
            // The length sent is the UTF-8 byte count, not the character count. The two differ for
            // non-ASCII bodies.
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        canned.start();
        System.setProperty("cutv.server", "http://127.0.0.1:" + canned.getAddress().getPort());
    }

    /** Logs in through the app's own API calls (login, then the user) and saves the session as the app does. */
    public static void login(final Context context, String mobile, String password) {
        server();
        // The callbacks arrive through the main looper, and the idleUntil below runs it until both
        // steps have saved.
        AccountApi.login(context, mobile, password, "", "", new JsonCallback<LoginResponse>(LoginResponse.class) {
            @Override
            public void onSuccess(LoginResponse result) {
                Auth auth = new Auth();
                // The uid comes from the login data and the token from its info part. Mobile and
                // auth are saved before the user is loaded with that uid.
                auth.uid = result.data.uid;
                auth.token = result.info.token;
                UserManager.saveMobile(context, result.data.mobile);
                UserManager.saveAuth(context, auth);
                AccountApi.loadUser(context, auth.uid, new JsonCallback<UserResponse>(UserResponse.class) {
                    @Override
                    public void onSuccess(UserResponse response) {
                        UserManager.saveUser(context, response.data);
                    }
                });
            }
        });
        // If either request fails, no user is saved and this call fails after 10 seconds.
        idleUntil(UserManager::isLoggedIn);
    }

    public interface Condition {
        boolean ok();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Condition condition) {
        // The deadline uses the wall clock, because the looper's own clock stands still while
        // idling.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.ok() && System.currentTimeMillis() < deadline) {
            // Idling runs whatever is due, and the sleep gives HTTP threads time to post their
            // answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Checks the condition once more, so one reached on the last round still passes.
        assertTrue("condition not reached before deadline", condition.ok());
    }

    /** A new user called nickname (mobile 1378009 and a running number, password 123456), logged in if login; returns the uid. */
    public static int user(String nickname, boolean login) {
        // For example, the first call gives "1378009" + "0001" = "13780090001".
        String mobile = "1378009" + String.format("%04d", ++users);
        int uid = server().addUser(mobile, "123456", nickname);
        if (login) {
            login(RuntimeEnvironment.getApplication(), mobile, "123456");
        }
        return uid;
    }

    /** After a test: its page destroyed (its subscribers go with it), nobody logged in, cutv.server on the stand-in again. */
    public static void closeAndLogOut(ActivityController<?> controller) {
        if (controller != null) {
            // The calls follow the activity lifecycle order: pause, stop, then destroy.
            controller.pause().stop().destroy();
        }
        UserManager.logout(RuntimeEnvironment.getApplication());
        server();
    }

    /** The text of the TextView with that id. */
    public static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // not in the layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the activity's window out at 480x800, as the start does, and returns it. */
    public static View layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor to 480 by 800, whatever its content asks for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return decor;
    }

    /** Lays the activity's window out at 480x800 and finds a shown TextView whose text starts with text. */
    public static TextView find(Activity activity, String text) {
        return find(layOut(activity), text);
    }

    /** The view, or one of its children, that is a shown TextView (no input box) whose text starts with text; null if none is. */
    public static TextView find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree. An EditText is skipped even when its
        // text matches.
        if (view.getVisibility() != View.VISIBLE || view instanceof EditText) {
            return null;
        }
        // The search is depth-first, parent before children, and the first match wins. An empty
        // text matches the first shown TextView.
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

    /** Runs the main looper (its clock standing still) until the activity shows text, and returns that TextView. */
    public static TextView await(Activity activity, String text) {
        idleUntil(() -> find(activity, text) != null);
        // The second search lays the window out again and returns the view the wait found.
        return find(activity, text);
    }

    /** The list row (the child of a ListView or RecyclerView) that holds view. */
    public static View row(View view) {
        // Precondition: view sits inside a ListView or RecyclerView. Otherwise the walk reaches a
        // parent that is not a View and the cast fails.
        while (!(view.getParent() instanceof ListView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * As a @Rule: each test starts with the backend up, earlier answers landed, nobody logged in and clicks re-armed;
     * after it nobody is logged in and clicks are re-armed again.
     */
    public static TestRule loggedOut() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                // server() runs first, so a new application gets its executor drain and Glide
                // reset before anything else.
                server();
                settle();
                UserManager.logout(RuntimeEnvironment.getApplication());
                rearmClicks();
            }

            @Override
            protected void after() {
                UserManager.logout(RuntimeEnvironment.getApplication());
                rearmClicks();
            }
        };
    }

    /** Lets answers still on their way from an earlier test land before this one starts. */
    private static void settle() throws InterruptedException {
        // Ten rounds of idling, each followed by a 10 ms sleep, about 100 ms in all, with no
        // condition to wait for.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * ButterKnife's click debounce is one static flag, re-armed by a main-looper task; a test that ends
     * before that task runs would leave every later @OnClick dead, so re-arm it.
     */
    public static void rearmClicks() {
        try {
            // getDeclaredField plus setAccessible reach the static field. If the class or field is
            // absent, the test fails with AssertionError.
            Field again = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("ENABLE_AGAIN");
            again.setAccessible(true);
            ((Runnable) again.get(null)).run();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
