/*
 * Hosts three tab pages under a bottom bar and a title. initData registers the tab listener and
 * then creates all three pages, adding only the first to the content frame. Each tab selection
 * sets the title text and calls showFragment, which adds a page the first time and afterwards only
 * shows it. It hides the previous page rather than replacing it, so pages keep their state. A
 * second back press within two seconds sends the finish-app broadcast, and the lifecycle overrides
 * report each stage to the tracing agent.
 */
package com.belvenix.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belvenix.base.BaseActivity;
import com.belvenix.cutv.R;
import com.belvenix.util.ToastUtils;
import com.belvenix.fragment.microlive.MicroLiveListFragment;
import com.belvenix.fragment.common.HomeFragment;
import com.belvenix.fragment.me.MeFragmentShantou;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.roughike.bottombar.BottomBar;

@NBSInstrumented
public class MainActivity extends BaseActivity implements TraceFieldInterface {

    @Bind(R.id.bottom_bar)
    BottomBar mBottomBar;

    @Bind(R.id.content)
    FrameLayout mContent;

    @Bind(R.id.tv_title)
    TextView mTitle;

    /**
     * 各标签页对应的fragment
     */
    private Fragment[] fragments = new Fragment[3];

    /**
     * Starts at 0, matching the home fragment that initFragments adds first. So an initial
     * home-tab selection is a no-op.
     */
    private int currentIndex;

    /**
     * Precondition: fragments holds non-null pages, so initFragments must have run before any
     * non-home tab is chosen. Example: the first switch from 0 to 1 adds page 1 to the content
     * frame and hides page 0. Switching back to 0 finds page 0 already added and only toggles
     * visibility, so neither page is recreated.
     */
    private void showFragment(int tabIndex) {
        if (currentIndex != tabIndex) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

            if (fragments[tabIndex].isAdded()) {
                trx.show(fragments[tabIndex]).hide(fragments[currentIndex]).commit();
            } else {
                trx.add(R.id.content, fragments[tabIndex]).hide(fragments[currentIndex]).commit();
            }
            currentIndex = tabIndex;
        }
    }

    /**
     * 创建各标签页fragment并显示首页
     */
    private void initFragments() {
        fragments[0] = HomeFragment.newInstance("http://www.vidora.example", false, true);
        fragments[1] = MicroLiveListFragment.newInstance();
        fragments[2] = MeFragmentShantou.newInstance();
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

        trx.add(R.id.content, fragments[0]);
        trx.commit();
    }

    @Override
    protected void initData() {
        super.initData();
        setStatusBarTint(false);
        mBottomBar.setOnTabSelectListener((id) -> {
            switch (id) {
                case R.id.tab_home:
                    mTitle.setText("Vidora");
                    showFragment(0);
                    break;
                case R.id.tab_live:
                    mTitle.setText("微直播");
                    showFragment(1);
                    break;
                case R.id.tab_user:
                    mTitle.setText("我");
                    showFragment(2);
                    break;
            }
        });
        // Runs after the listener is set. Only page 0 is added here; the other two join the frame
        // on their first selection.
        initFragments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Example: presses at 10000 ms and 11500 ms are 1500 apart, so the second press exits. If
        // the second press comes at 12500 ms instead, the gap is 2500, so it only resets the timer
        // and shows the toast again.
        if (now - lastBackPressTime < 2000) {
            sendFinishAppBroadcast();
            return;
        }
        lastBackPressTime = now;
        ToastUtils.show(this, "再按一次退出程序");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        NBSTraceEngine.startTracing(getClass().getName());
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
