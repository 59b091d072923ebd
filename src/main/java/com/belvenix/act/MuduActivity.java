/*
 * Loads one live-activity page into a web view. initData reads the title and media id from the
 * launching intent, hands the full-screen frame to the web view and then loads the address from
 * buildPageUrl. The media id has to be read first, because the built address uses it. Pause and
 * resume are forwarded to the web view, which is destroyed with the activity.
 */
package com.belvenix.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.belvenix.base.BaseActivity;
import com.belvenix.cutv.R;
import com.belvenix.entity.UserResponse;
import com.belvenix.util.StringUtils;
import com.belvenix.util.UserManager;
import com.belvenix.util.sign.SignUtils;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.ixtavik.plyer.WebView;

@NBSInstrumented
public class MuduActivity extends BaseActivity implements TraceFieldInterface {

    @Bind(R.id.web_view)
    WebView mWebView;

    private int mediaId;

    @Bind(R.id.videoFullView)
    FrameLayout mVideoFullView;

    /**
     * A logged-in user gets a built address carrying the media id, user id, display name, avatar,
     * a signature and an expiry. Otherwise the intent's url extra is used as given. The display
     * name falls back to username when nickname is empty.
     */
    private String buildPageUrl() {
        if (UserManager.isLoggedIn()) {
            UserResponse.User user = UserManager.getCurrentUser();
            int uid = user.uid;
            String name = StringUtils.isEmpty(user.nickname) ? user.username : user.nickname;
            String avatar = user.avator;

            // Fixed expiry sent with every signed address; it equals Integer.MAX_VALUE.
            long expired = 2147483647;

            String key = "SIGN_KEY_PLACEHOLDER";

            // The signature covers only the user id followed by the fixed key. For example, uid 42
            // signs the text 42 with the key appended; the media id, name and expiry are not part
            // of it.
            String signString = SignUtils.sign(uid + "" + key);

            return String.format("http://zhibo.vidora.example/activity.php?a=userAssign&id=%s&userid=%s&name=%s&avatar=%s&key=%s&expire=%s",
                    mediaId, uid, encodeParam(name), encodeParam(avatar), signString, expired);
        } else {
            return getIntent().getStringExtra("url");
        }
    }

    /**
     * 对url参数进行编码，null原样返回
     */
    private static String encodeParam(String value) {
        // UTF-8 is a charset every Java platform must support, so the catch branch only satisfies
        // the checked exception.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        mediaId = intent.getIntExtra("id", 0);


        titleBar.setTitle(title);
        mWebView.setFullView(mVideoFullView);
        mWebView.loadUrl(buildPageUrl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mudu;
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // The web view is torn down before the base class finishes destroying the activity.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
