/*
 * WebView with a thin horizontal progress bar over its top, with JavaScript and DOM storage on.
 * Its own WebViewClient resets and shows the bar when a page starts and hides it when the page
 * finishes, while MyWebChromeClient feeds progress through onProgress. URL interception, finished
 * pages and long-pressed links go to the single WebViewListener when one is set. Static helpers
 * switch the activity into and out of landscape fullscreen for video.
 */
package com.belvenix.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvenix.util.DensityUtils;

/**
 * 顶部带加载进度条的 WebView；页面事件和长按链接交给 WebViewListener.
 */
public class ProgressWebView extends WebView {

    /**
     * 页面事件监听.
     */
    public interface WebViewListener {
        /**
         * 拦截链接，返回 true 表示不在本页加载.
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(String url);

        /**
         * 长按了一个链接.
         */
        void onLongPressUrl(String url);
    }

    private final ProgressBar progressBar;
    private WebViewListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView's absolute LayoutParams place the bar at (0, 0), full width and 3dp high.
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context, 3), 0, 0));

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener this returns false, so every link loads inside this view.
                return listener != null && listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reset to 0 so a new page does not start from the previous page's last value.
                progressBar.setProgress(0);
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(GONE);
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }
        });

        setOnLongClickListener(v -> {
            HitTestResult result = getHitTestResult();
            // Only anchor links are handled; for images or other targets, returning false leaves
            // the long press to default handling.
            if (listener != null && result.getType() == HitTestResult.SRC_ANCHOR_TYPE) {
                listener.onLongPressUrl(result.getExtra());
                return true;
            }
            return false;
        });
    }

    public void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    /**
     * 由 WebChromeClient 报告的加载进度（0-100）.
     */
    void onProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * 加载一段 HTML 文本.
     */
    public void loadHtml(String content) {
        // Null base and history URLs, so relative links inside content have no base to resolve
        // against.
        loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    /**
     * 能后退时后退并返回 false；不能后退时返回 true（由页面自己处理返回）.
     */
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    /**
     * 从父布局移除并销毁.
     */
    public void destroyWebView() {
        // Detached from its parent first, then loading stops and child views, the progress bar
        // among them, are removed before destroy; the view is not usable after this.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        stopLoading();
        removeAllViews();
        destroy();
    }

    /**
     * 全屏播放视频：横屏并隐藏状态栏.
     */
    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏：竖屏并显示状态栏.
     */
    public static void setPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
