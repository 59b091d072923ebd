/*
 * Extends the Tencent X5 web view so that links open inside it, a fixed set of web settings is
 * applied, and HTML5 fullscreen video moves into a container supplied by the host. Every
 * constructor calls initialize, which installs the two clients, applies the settings and sends
 * video parameters when the X5 extension is present. setFullView must be given a FrameLayout
 * before any page enters fullscreen, because both fullscreen callbacks use that container without
 * a null check. Entering fullscreen forces landscape and hides this view; leaving it restores
 * portrait and shows the view again.
 */
package tv.ixtavik.plyer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

public class WebView extends com.tencent.smtt.sdk.WebView {
    private FrameLayout fullViewContainer;
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
            // Each URL is loaded in this same view, and returning true marks the request as
            // handled here rather than by another handler.
            view.loadUrl(url);
            return true;
        }
    };

    private com.tencent.smtt.sdk.WebChromeClient webChromeClient = new com.tencent.smtt.sdk.WebChromeClient() {
        // The two callbacks share this state: the view now shown in the container and the callback
        // to notify when it is hidden. A null customView means no fullscreen view is active.
        View customView;

        IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onHideCustomView() {
            // This guard makes repeated hide calls do nothing; the cast below requires the view's
            // context to be an Activity.
            if (customView != null) {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customView.setVisibility(View.GONE);
                fullViewContainer.removeView(customView);
                customView = null;
                fullViewContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                WebView.this.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WebView.this.setVisibility(View.INVISIBLE);
            // When a fullscreen view is already showing, the new request is refused by reporting
            // it hidden at once. The orientation change and hiding above have still run.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                fullViewContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                fullViewContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    public WebView(Context context) {
        super(context);
        initialize();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void configureSettings() {
        com.tencent.smtt.sdk.WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSaveFormData(true);
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setStandardFontFamily("sans-serif");
        webSettings.setFixedFontFamily("monospace");
        webSettings.setSansSerifFontFamily("sans-serif");
        webSettings.setSansSerifFontFamily("sans-serif");
        webSettings.setCursiveFontFamily("cursive");
        webSettings.setFantasyFontFamily("fantasy");

        webSettings.setMinimumFontSize(8);
        webSettings.setMinimumLogicalFontSize(8);
        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(16);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUserAgentString(null);
        webSettings.setNeedInitialFocus(true);
        webSettings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_DEFAULT);
    }

    private void initialize() {
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        configureSettings();
        Bundle bundle = new Bundle();
        bundle.putBoolean("standardFullScreen", false);
        bundle.putBoolean("supportLiteWnd", false);
        bundle.putInt("DefaultVideoScreen", 1);
        // Video parameters are sent only when getX5WebViewExtension returns non-null; otherwise
        // initialization ends after the settings are applied.
        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().invokeMiscMethod("setVideoParams", bundle);
        }
    }

    public void setFullView(FrameLayout view) {
        fullViewContainer = view;
    }
}
