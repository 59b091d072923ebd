/*
 * Shows a web page in a WebViewFragment below a title taken from the launching intent. initData
 * builds the fragment from the url extra and places it in the fragment container. Activity results
 * and back presses are then passed to that fragment when it exists. Rotating to landscape hides
 * the back-home button, and portrait shows it again.
 */
package com.belvenix.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.belvenix.base.BaseActivity;
import com.belvenix.cutv.R;
import com.belvenix.fragment.common.WebViewFragment;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 用WebViewFragment显示传入的url
 */
@NBSInstrumented
public class ServiceActivity extends BaseActivity implements TraceFieldInterface {

    @Bind(R.id.btn_back_home)
    Button btn_back;

    private WebViewFragment webFragment;

    @OnClick(R.id.btn_back_home)
    void backHome() {
        finish();
    }

    @Override
    protected int getThemeColor() {
        return R.color.theme_color;
    }


    @Override
    protected void initData() {
        super.initData();
        setTitleText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // With no url the activity keeps its title but shows no page. webFragment then stays null,
        // which the result and back handlers check for.
        if (url == null || TextUtils.isEmpty(url)) {
            return;
        }
         webFragment = WebViewFragment.newInstance(url, true, true);
        replaceFragment(R.id.fragment_container, webFragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go on to the web fragment, when there is one, so pages it opened receive them.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /*
    *重新监听返回键
     */
    @Override
    public void onBackPressed() {
        // The activity closes when there is no fragment or when handleBackPress returns true; a
        // false result keeps it open.
        if (webFragment == null || webFragment.handleBackPress()){
            super.onBackPressed();
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait leave the button as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
           btn_back.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            btn_back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the new extras. The page is not
        // reloaded here, since this method does not call initData again.
        setIntent(intent);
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
