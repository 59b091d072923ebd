/*
 * Hosts a page in a ProgressWebView and decides, link by link, whether navigation stays in the
 * view, goes to another app or to Navigator, or becomes a live-video event on EventBus.
 * newInstance packs the url and open mode into arguments. initView reads them, wires the chrome
 * client, link listener, jsObj bridge and download handler, then loads the page. The lifecycle
 * overrides keep the web view in step with the fragment: pause and resume, state saved across
 * recreation, and teardown of the view and of the bridge's EventBus registration.
 */
package com.belvenix.fragment.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.belvenix.base.BaseFragment;
import com.belvenix.cutv.R;
import com.belvenix.entity.event.PlayWebVideoEvent;
import com.belvenix.util.FrameworkLog;
import com.belvenix.util.Navigator;
import com.belvenix.widget.dialogs.UrlDialog;
import com.belvenix.widget.webview.MyWebChromeClient;
import com.belvenix.widget.webview.ProgressWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页通用webview
 */
public class HomeFragment extends BaseFragment {


    /**
     * Both fields stay package-visible because HomeFragment$$ViewBinder assigns them directly.
     */
    @Bind(R.id.webview)
    ProgressWebView webView;
    @Bind(R.id.layout_container)
    FrameLayout webViewContainer;


    private String url;
    /**
     * When true, a link on the starting page's host loads in place and any other link opens
     * through ACTION_VIEW. When false, every other link goes to Navigator.openUrl.
     */
    private boolean openMode; //打开模式
    private WebAppInterface jsObject;
    private MyWebChromeClient chromeClient;

    /**
     * Values go into the arguments Bundle rather than fields so they are still there when the
     * fragment is recreated.
     */
    public static HomeFragment newInstance(String url, boolean openMode, boolean isTextSize) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("open_mode", openMode);
        args.putBoolean("text_size", isTextSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void initView() {

        // 防止没有添加
        if (!isAdded()) {
            // An early return leaves jsObject null, which is why onDestroy checks it before
            // unregistering.
            return;
        }

        url = getArguments().getString("url");
        openMode = getArguments().getBoolean("open_mode");

        // The home layout must hold a RelativeLayout at this id, or the cast throws
        // ClassCastException.
        RelativeLayout nonVideoLayout = (RelativeLayout) rootView.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) rootView.findViewById(R.id.videoLayout);

        View loadingVideoView = LayoutInflater.from(getHostActivity()).inflate(R.layout.view_loading_video, null);
        chromeClient = new MyWebChromeClient(getHostActivity(), nonVideoLayout, videoLayout, loadingVideoView, webView);

        webView.setWebChromeClient(chromeClient);
        // The chrome client reports entering and leaving full-screen video. The activity turns to
        // landscape on entry and back to portrait on exit.
        chromeClient.setOnToggledFullscreen(fullscreen -> {
            if (fullscreen) {
                ProgressWebView.setLandscape(getHostActivity());
            } else {
                ProgressWebView.setPortrait(getHostActivity());
            }
        });

        webView.setListener(new ProgressWebView.WebViewListener() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截
                FrameworkLog.info("拦截请求url成功 -- > " + url);
                boolean isStopLoad = true;
                if (url.startsWith("live")) {
                    FrameworkLog.info("拦截请求-->微直播成功");
                    String newUrl = url.replaceFirst("live://", "");
                    if (!newUrl.startsWith("http://")) {
                        newUrl = newUrl.replaceFirst("^(https?)//", "$1://");

                    }

                    EventBus.getDefault().post(new PlayWebVideoEvent(newUrl));
                    return true;
                } else if (url.startsWith("http://live-stream.example")) {
                    FrameworkLog.info("拦截请求-->微直播成功");
                    EventBus.getDefault().post(new PlayWebVideoEvent(url));
                    return true;
                }
                // These schemes go to whichever app is registered for them. startActivity throws
                // when none is, and the catch then returns true, so the web view never tries to
                // load the scheme itself.
                try {
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("dianping://")
                            || url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;

                    }
                } catch (Exception ignored) {
                    return isStopLoad;
                }
                // Open mode follows links in place only on its own page's host; other hosts leave
                // this view (and its jsObj bridge) for the system's viewer.
                if (HomeFragment.this.url.equals(url) || openMode && TextUtils.equals(Uri.parse(HomeFragment.this.url).getHost(), Uri.parse(url).getHost())) {

                    // Only http and https links are loaded again here. A matching link with
                    // another scheme still returns false and is left to the web view.
                    if (view != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                        view.loadUrl(url);
                    }
                    isStopLoad = false;
                } else if (openMode) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // Outside open mode, every link other than the starting url goes to
                    // Navigator.openUrl and this view keeps its page.
                    Navigator.openUrl(getHostActivity(), url, "");
                }

                return isStopLoad;
            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onLongPressUrl(String url) {
                // A long-pressed link opens a UrlDialog for that url instead of navigating.
                UrlDialog dialog = new UrlDialog(getHostActivity(), url);
                dialog.showDialog();
            }
        });
        // Page scripts reach this object under the name jsObj. A new one is made on each initView
        // pass and released in onDestroy.
        jsObject = new WebAppInterface(getHostActivity());
        webView.addJavascriptInterface(jsObject, "jsObj");
        webView.setDownloadListener(downloadListener);

        // Arguments built by newInstance carry no isHtmlText key, so the default false sends them
        // to loadUrl. content is read only when a caller's arguments set that flag.
        if (getArguments().getBoolean("isHtmlText", false)) {
            String content = getArguments().getString("content");
            webView.loadHtml(content);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * A download is handed to ACTION_VIEW for another app. The host check skips it once the
     * fragment has no activity, because startActivity fails on a detached fragment.
     */
    private DownloadListener downloadListener = (url, userAgent, contentDisposition, mimetype,
                                                 contentLength) -> {
        if (getHostActivity() == null) {
            return;
        }

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    protected boolean usesLazyLoad() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result reaches the chrome client, whatever its request code.
        chromeClient.onActivityResult(requestCode, resultCode, intent);
        FrameworkLog.info("调用 选择返回------------>");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is null on first creation, so history is restored only when the fragment is
        // recreated.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before super.onDestroy. jsObject is null if initView returned
        // early.
        webView.destroyWebView();
        if (jsObject != null) {
            jsObject.unRegisterEventBus();
        }
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment also pauses the web view.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the fragment resumes the web view that onPause paused.
        webView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the web view's back/forward history into the bundle that onActivityCreated
        // restores from.
        webView.saveState(outState);
    }
}
