/*
 * Connects a ProgressWebView's chrome events to the hosting screen. Progress goes to the web
 * view's bar. A fullscreen video view is added to videoLayout while nonVideoLayout is made
 * invisible, and the saved view and callback undo this in onHideCustomView or onBackPressed, with
 * the listener told of each change. For file inputs it launches the intent built from the page's
 * params and holds the web callback until the activity forwards its onActivityResult, so the
 * activity has to pass those results through.
 */
package com.belvenix.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页全屏视频放进 videoLayout（同时隐藏 nonVideoLayout）并通知全屏切换；网页选择文件交给系统选择器，
 * 结果经 onActivityResult 传回.
 */
public class MyWebChromeClient extends WebChromeClient {

    /**
     * 全屏切换监听.
     */
    public interface OnToggledFullscreen {
        void onToggledFullscreen(boolean fullscreen);
    }

    /**
     * Request code sent by onShowFileChooser and checked in onActivityResult; other requests from
     * the same activity need different codes.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x51;

    private final Activity activity;
    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final ProgressWebView webView;
    private OnToggledFullscreen onToggledFullscreen;
    private View customView;
    private CustomViewCallback customViewCallback;
    private ValueCallback<Uri[]> filePathCallback;

    public MyWebChromeClient(Activity activity, View nonVideoLayout, ViewGroup videoLayout, View loadingView,
                             ProgressWebView webView) {
        this.activity = activity;
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(OnToggledFullscreen listener) {
        onToggledFullscreen = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        webView.onProgress(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (onToggledFullscreen != null) {
            onToggledFullscreen.onToggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // Returns early when no video is showing, so a repeated hide or back press does nothing.
        if (customView == null) {
            return;
        }
        videoLayout.setVisibility(View.GONE);
        videoLayout.removeView(customView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        customView = null;
        // The saved callback tells the web engine the custom view is gone; it is cleared
        // afterwards, matching customView being null.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        if (onToggledFullscreen != null) {
            onToggledFullscreen.onToggledFullscreen(false);
        }
    }

    /**
     * 视频缓冲时显示的视图.
     */
    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }

    /**
     * 全屏时退出全屏并返回 true.
     */
    public boolean onBackPressed() {
        if (customView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) {
            // A chooser still pending is answered with null first, since each callback gets one
            // answer before a new one replaces it.
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        // Returning true tells the WebView the chooser is handled and the callback will be
        // answered later.
        return true;
    }

    /**
     * 把选择的文件交给网页；取消时交 null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            // parseResult gives null for a cancelled or empty result, which tells the page that
            // nothing was chosen.
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
            filePathCallback = null;
        }
    }
}
