package com.belvenix.cutv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.belvenix.api.AccountApi;
import com.belvenix.entity.Auth;
import com.belvenix.entity.LoginResponse;
import com.belvenix.entity.UserResponse;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;

import backend.BackendServer;

import java.io.IOException;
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

    private static BackendServer server;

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
                server = new BackendServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
        }
        System.setProperty("cutv.server", server.getBaseUrl());
        // an earlier test's AsyncTask (e.g. clearing Glide's disk cache) ends before this one goes on
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        try {
            drained.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Logs in through the app's own API calls (login, then the user) and saves the session as the app does. */
    public static void login(final Context context, String mobile, String password) {
        server();
        AccountApi.login(context, mobile, password, "", "", new JsonCallback<LoginResponse>(LoginResponse.class) {
            @Override
            public void onSuccess(LoginResponse result) {
                Auth auth = new Auth();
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
        idleUntil(UserManager::isLoggedIn);
    }

    public interface Condition {
        boolean ok();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Condition condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.ok() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not reached before deadline", condition.ok());
    }
}
