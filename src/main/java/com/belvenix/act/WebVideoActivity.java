/*
 * Shows a web page in a fragment below a title bar whose share action calls shareNews. Above the
 * page it can show a video player, and below it an optional comment bar. initData reads the
 * launching intent's extras into fields, sets up the comment bar when the showComment extra is 1
 * and loads the page; onNewIntent repeats the extras and load steps for a new intent. A
 * PlayWebVideoEvent received on the event bus is passed through a handler to playVideo, which
 * builds a fresh player in the container. The lifecycle methods pause, resume and release that
 * player and start and stop the comment bar. finish opens the main screen first if no running task
 * has it as its base activity.
 */
package com.belvenix.act;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.belvenix.base.BaseActivity;
import com.belvenix.config.AppConfig;
import com.belvenix.cutv.R;
import com.belvenix.entity.event.PlayWebVideoEvent;
import com.belvenix.fragment.common.WebViewFragment;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.Navigator;
import com.belvenix.util.ShareHelper;
import com.belvenix.widget.CommentLayout;
import com.devlin_n.videoplayer.player.IjkVideoView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 包裹着WebViewFragment的Activity
 */
@NBSInstrumented
public class WebVideoActivity extends BaseActivity {
    /**
     * These fields hold values from the intent extras and are set by readExtras. On each call,
     * content falls back to title and shareUrl falls back to url when they are empty.
     */
    private String     catId;
    private String     groupId;
    private String     content;
    private String     imageUrl;
    private String     title;
    private String     shareUrl;
    private String     pageTitle;
    private String     url;
    private WebViewFragment webFragment;
    /**
     * Only the value 1 turns on the comment bar, and initData, onConfigurationChanged, onStart and
     * onStop all test for it. Bundle.getInt returns 0 when the extra is missing, so the bar is
     * hidden by default.
     */
    private int        showCommentFlag;

    @Bind(R.id.player_container)
    FrameLayout playerContainer;

    /**
     * This is null until the first playVideo call, so every lifecycle method checks it before use.
     */
    private IjkVideoView videoView;

    /**
     * Holds the activity through a weak reference so that a queued message does not keep a
     * finished activity alive. A message with what 0 carries a URL in obj, which goes to
     * playVideo. Other codes are ignored, and so are messages that arrive after the activity has
     * been collected.
     */
    private static class PlayHandler extends Handler {
        private final WeakReference<com.belvenix.act.WebVideoActivity> activityRef;

        PlayHandler(com.belvenix.act.WebVideoActivity activity) { activityRef = new WeakReference<>(activity); }

        @Override
        public void handleMessage(Message msg) {
            com.belvenix.act.WebVideoActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0: {
                        activity.playVideo((String)msg.obj);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handler's no-argument constructor ties this handler to the looper of the thread that
     * constructs the activity, and playVideo runs on that thread.
     */
    private Handler playHandler = new PlayHandler(this);

    @Bind(R.id.comment)
    CommentLayout commentLayout;

    /**
     * Keys are read only when present. On a repeated call from onNewIntent, a key absent from the
     * new extras therefore keeps its earlier value. catid, gid and showComment are read
     * unconditionally, so they reset to null, null and 0 when absent. Nothing changes when the
     * intent has no extras. page_title takes priority for the title text: extras with title "A"
     * and no page_title show "A", and adding page_title "P" shows "P".
     */
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("page_title")) {
                pageTitle = bundle.getString("page_title");
                setTitleText(pageTitle);
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                if (TextUtils.isEmpty(pageTitle)) {
                    setTitleText(title);
                }
            }
            if (bundle.containsKey("url")) {
                url = bundle.getString("url");
            }
            if (bundle.containsKey("url_image")) {
                imageUrl = bundle.getString("url_image");
            }
            if (bundle.containsKey("content")) {
                content = bundle.getString("content");
            }
            // This fallback runs even when the content key is absent, so with only a title the
            // shared content equals the title. If both are empty, content stays empty or null.
            if (TextUtils.isEmpty(content)) {
                content = title;
            }
            if (bundle.containsKey("share_url")) {
                shareUrl = bundle.getString("share_url");
            }
            if (TextUtils.isEmpty(shareUrl)) {
                shareUrl = url;
            }
            catId = bundle.getString("catid");
            groupId = bundle.getString("gid");
            showCommentFlag = bundle.getInt("showComment");
        }
    }

    /* 创建网页Fragment并加载网址 */
    private void loadWebFragment() {
        // A new fragment replaces any earlier one on each call. webFragment then refers to the new
        // instance, which onActivityResult and onBackPressed use.
        webFragment = WebViewFragment.newInstance(url, true, false);
        replaceFragment(R.id.fragment_container, webFragment);
    }

    /*
     * 判断主界面是否在运行
     */
    private boolean isMainTaskRunning() {
        // Resolves the main activity's component and looks through up to 10 running tasks for one
        // whose base activity is that component. It returns false when the component does not
        // resolve or the activity manager is unavailable.
        Intent intent = new Intent(this, MainActivity.class);
        ComponentName cn = intent.resolveActivity(getPackageManager());

        if (cn != null) {
            ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);

            if (am != null) {
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);

                for (ActivityManager.RunningTaskInfo task : taskList) {
                    if (task.baseActivity.equals(cn)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void initData() {
        // Extras must be read before showCommentFlag is tested below. enableEventBus comes first
        // so that onMessagePlayVideo can receive events.
        super.initData();
        enableEventBus();
        readExtras();
        // The screen size is stored in the shared AppConfig only when no width has been stored
        // yet. playVideo sizes the player from this width.
        if (AppConfig.screenWidth <= 0) {
            AppConfig.screenWidth = getResources().getDisplayMetrics().widthPixels;
            AppConfig.screenHeight = getResources().getDisplayMetrics().heightPixels;
        }
        if (showCommentFlag == 1) {
            commentLayout.setCommentTarget(catId, groupId);
            // The initial comment count comes from the count extra, which defaults to 0.
            int count = getIntent().getIntExtra("count", 0);
            commentLayout.setCommentCount(count);
            commentLayout.setOnCommentIconClickListener(() -> {
                //进入评论列表
                Navigator.openCommentList(WebVideoActivity.this, catId, groupId);
            });
        } else {
            // When the bar is hidden, onStart, onStop and onConfigurationChanged also leave it
            // alone, because they test the same flag.
            commentLayout.setVisibility(View.GONE);
        }
        initTitleBar();
        setTitleAction(R.drawable.ic_share, new ShareClickListener(this));
        loadWebFragment();
    }

    /**
     * shareUrl already falls back to url and content to title, as set in readExtras.
     */
    final void shareNews(View view) {
        // Sends the share with the fallbacks already applied. For example, extras with a url and
        // no share_url share that url.
        FrameworkLog.info("分享新闻");
        Map<String, String> event = new HashMap<>();
        event.put("NewsShare", title);
        ShareHelper.share(getActivity(), shareUrl, imageUrl, title, content);
    }

    /**
     * Replaces the player on every call, releasing the previous one. It is 16:9 at full screen
     * width; for example, width 1080 gives height 1080*9/16 = 607 after integer division.
     */
    public void playVideo(String url) {
        if (videoView != null) {
            videoView.release();
            playerContainer.removeView(videoView);
        }
        videoView = new IjkVideoView(this);

        videoView.setLayoutParams(new
                                         LinearLayout.LayoutParams(AppConfig.screenWidth,
                                         AppConfig.screenWidth * 9 / 16));
        playerContainer.addView(videoView);

        com.devlin_n.videoplayer.controller.StandardVideoController controller = new
                                                                                         com.devlin_n.videoplayer
                                                                                         .controller
                                                                                         .StandardVideoController(this);
        controller.setLive(true);
        // The player shows the title from the extras. The url argument here is the video address
        // from the event, not the page url field.
        videoView.setTitle(title).setUrl(url).setVideoController(controller).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_video;
    }

    @Override
    public void finish() {
        // When no running task has the main activity at its base, the main activity is started
        // before this screen closes, so leaving this screen lands on the main screen.
        if (!isMainTaskRunning()) {
            Intent intent = new Intent(this, MainActivity.class);

            startActivity(intent);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the current web fragment only after one has been created.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled here only when the fragment's handleBackPress returns true. The player
        // then gets the first chance to consume it, and if it does not, the default back behavior
        // runs. When handleBackPress returns false, this method does nothing more.
        if (webFragment != null && webFragment.handleBackPress()) {
            if (videoView != null && videoView.onBackPressed()) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With comments enabled, the bar hides in landscape and shows in portrait. Any other
        // orientation value leaves it as it was.
        if (showCommentFlag == 1) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                commentLayout.setVisibility(View.GONE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                commentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released when the activity is destroyed, which matches the release
        // playVideo does before replacing it.
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * The event arrives on the main thread. Instead of calling playVideo directly, it queues a
     * what-0 message, so playback starts on a later pass of the main loop and only if the activity
     * is still reachable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagePlayVideo(PlayWebVideoEvent event) {
        Message msg = playHandler.obtainMessage();
        msg.what = 0;
        msg.obj = event.videoUrl;
        playHandler.sendMessage(msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must precede readExtras so it reads the new extras rather than the old ones.
        setIntent(intent);
        // 重新设置参数
        readExtras();
        // 重新加载网址
        loadWebFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player, when one exists, pauses with the activity and resumes in onResume.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onStart() {
        // The app-state monitor is told of the start before super.onStart runs, and of the stop
        // before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // The comment bar gets start and stop notices only when comments are enabled. This matches
        // initData, which sets up its target only in that case.
        if (showCommentFlag == 1) {
            commentLayout.onActivityStart();
        }

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        if (showCommentFlag == 1) {
            commentLayout.onActivityStop();
        }
    }
}
