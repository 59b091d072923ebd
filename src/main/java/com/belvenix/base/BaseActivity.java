/*
 * Base activity that the screens build on. onCreate locks portrait orientation, inflates the
 * layout from getLayoutId, binds views, sets up the title bar's back button and registers the
 * app-wide finish receiver. It then calls the subclass hooks initData and onPostInit around
 * event-bus registration and presenter attachment. Status-bar color is applied in onPostCreate and
 * reapplied on orientation changes. The title-bar helpers look the bar up by id on each call and
 * do nothing when the layout has none, and onDestroy undoes the receiver, event-bus and view
 * bindings.
 */
package com.belvenix.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.belvenix.act.MainActivity;
import com.belvenix.app.MyApplication;
import com.belvenix.cutv.R;
import com.belvenix.util.StatsUtils;
import com.belvenix.util.StatusBarTint;
import com.belvenix.permission.PermissionRequest;
import com.belvenix.widget.TitleBar;
import com.liuguangqiang.android.mvp.Presenter;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类.
 *
 */

@SuppressLint("Registered")
public class BaseActivity extends SwipeBackActivity implements Presenter.OnUiAttachedListener {

    /**
     * Shared by all instances; the finish receiver uses it to delay process exit.
     */
    private static final Handler handler = new Handler();
    /**
     * Must be true before onCreate reaches registerEventBus, and the same flag decides
     * unregistering in onDestroy.
     */
    protected boolean eventBusEnabled = false;
    protected TitleBar titleBar;
    protected int statusBarColorRes = R.color.theme_color;
    private StatusBarTint statusBarTint;
    private FinishAppReceiver finishAppReceiver;

    /**
     * Status-bar color resource applied after creation and again when returning to portrait;
     * subclasses override it to change the color.
     */
    protected int getThemeColor() {
        return R.color.theme_color;
    }

    /**
     * 注册事件总线.
     */
    private void registerEventBus() {
        if (eventBusEnabled) {
            EventBus.getDefault().register(this);
        }
    }

    protected void initData() {
    }

    /**
     * 获取 Presenter，返回 null 时不启用 MVP 模式.
     *
     * @return Presenter
     */
    public Presenter createPresenter() {
        // Subclasses return a presenter to enable MVP; attachPresenter calls this once during
        // onCreate.
        return null;
    }

    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    /**
     * 附加 Presenter 到 Ui
     */
    private void attachPresenter() {
        Presenter presenter = createPresenter();
        // A presenter is attached only when it has no UI yet; a null presenter means no MVP
        // wiring.
        if (presenter != null && !presenter.isAttachedUi()) {
            presenter.setOnUiAttachedListener(this);
            presenter.attach();
        }
    }


    /**
     * 初始化标题栏.
     */
    public void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.showLeftButton();
            // The left button closes the activity unless isBackHandled says otherwise.
            titleBar.setLeftAction(new BackClickListener(this));
        }
    }

    public void setTitleText(String title) {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setTitle(resId);
        }
    }


    /**
     * 设置自定义标题栏.
     */
    public void setCustomView(View view) {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setCustomLayout(view);
        }
    }


    /**
     * 注册退出应用的广播.
     */
    private void registerFinishReceiver() {
        finishAppReceiver = new FinishAppReceiver();
        // Every activity registers for this action, so one sendFinishAppBroadcast reaches all live
        // instances. It is registered in-app only, so no other app can send it.
        IntentFilter intentFilter = new IntentFilter("ACTION_FINISH_APP");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishAppReceiver, intentFilter);
    }

    /**
     * 替换FragmentActivity中的Fragment.
     *
     * @param containerViewId 视图FrameLayout的id
     * @param fragment        新的Fragment
     */
    public void replaceFragment(int containerViewId, Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the activity's state is saved, at
        // the cost of the change possibly being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment)
                .commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 设置动作栏按钮.
     *
     * @param stringId 字符串资源id
     * @param listener 监听器
     */
    public void setTitleAction(int stringId, View.OnClickListener listener) {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setAction(stringId, listener);
            titleBar.showActionButton();
        }
    }


    public void setStatusBarStyle(boolean statusOverlay, int res) {
        // Created lazily so both status-bar setters share one StatusBarTint.
        if (statusBarTint == null) {
            statusBarTint = new StatusBarTint(this);
        }
        // API 19 draws the color through the StatusBarTint view, API 21 and later set the window's
        // status bar color directly, and older versions get nothing; statusOverlay only matters on
        // API 19.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            statusBarTint.setTintEnabled(statusOverlay);
            statusBarTint.setTintResource(res);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColor = ContextCompat.getColor(this, res);
            getWindow().setStatusBarColor(statusBarColor);
        }
    }

    public void setStatusBarTint(boolean enabled) {
        if (statusBarTint == null) {
            statusBarTint = new StatusBarTint(this);
        }
        statusBarTint.setTintEnabled(enabled);
    }

    /**
     * 发送销毁自身Activity的广播.
     */
    public void sendFinishAppBroadcast() {
        // Sent through the application context so it reaches every registered activity, each of
        // which then finishes.
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("ACTION_FINISH_APP"));
    }

    /**
     * 是否处理了返回事件.
     */
    public boolean isBackHandled() {
        return false;
    }

    /**
     * Title-bar back action; subclasses return true from isBackHandled to keep the activity open.
     */
    final void onBackClick(View v) {
        if (!isBackHandled()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // MainActivity closes with the default transition; other screens slide out.
        if (!(this instanceof MainActivity)) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    /**
     * 启用事件总线机制.
     */
    public void enableEventBus() {
        eventBusEnabled = true;
    }

    @Override
    public void onAttachedUi() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on statusBarTint, which onPostCreate creates through setStatusBarStyle. Landscape
        // goes full screen with no title bar or swipe-back and a black status bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            statusBarTint.setTintEnabled(false);
            hideTitleBar();
            setSwipeBackEnable(false);
            setStatusBarStyle(true, android.R.color.black);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            statusBarTint.setTintEnabled(true);
            showTitleBar();
            // Swipe-back stays off for MainActivity.
            if (!(this instanceof MainActivity)) {
                setSwipeBackEnable(true);
            }
            setStatusBarStyle(true, getThemeColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before ButterKnife.bind and initTitleBar, which look views up in
        // it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initTitleBar();
        registerFinishReceiver();
        initData();
        // Registration follows initData, so a subclass can call enableEventBus there.
        registerEventBus();
        attachPresenter();
        onPostInit();
    }

    /**
     * 收尾处理.
     */
    protected void onPostInit() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishAppReceiver != null) {
            // Unregistered and cleared so the destroyed activity no longer receives finish
            // broadcasts.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishAppReceiver);
            finishAppReceiver = null;
        }
        if (eventBusEnabled) {
            EventBus.getDefault().unregister(this);
        }
        ButterKnife.unbind(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and stop events are both reported to StatsUtils.
        StatsUtils.onActivityPause(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The status-bar color is applied once onCreate has finished; statusBarColorRes records
        // the resource used.
        statusBarColorRes = getThemeColor();
        setStatusBarStyle(true, statusBarColorRes);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is also handed to PermissionRequest.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsUtils.onActivityStop(this);
    }

    protected Activity getActivity() {
        return this;
    }


    public void hideTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (null != titleBar) {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void showTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (null != titleBar) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    public void resetTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (null != titleBar) {
            titleBar.reset();
        }
    }

    /**
     * 退出整个App.
     */
    public class FinishAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On the finish action the activity closes, and 300 ms later the whole process is
            // ended with System.exit, giving the finish calls time to start first.
            if ("ACTION_FINISH_APP".equals(action)) {
                finish();
                handler.postDelayed(() -> System.exit(0), 300);
            }
        }
    }


}
