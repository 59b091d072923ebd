// Stand-in for ShareSDK (cn.sharesdk): customisation hook of the web authorisation page. The
// stand-in authorises locally and shows no such page, so nothing here calls init/onCreate.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.webkit.WebView;

import cn.sharesdk.framework.TitleLayout;

/**
 * 授权页适配器：子类在onCreate中修改标题栏和网页.
 */
public class AuthorizeAdapter {
    private Activity activity;
    private TitleLayout titleLayout;
    private WebView webBody;
    private boolean popUpAnimationDisabled;
    private boolean shareSDKLogoHidden;

    /**
     * 授权页创建时调用：建好标题栏和网页，再调用onCreate.
     */
    void init(Activity activity) {
        this.activity = activity;
        titleLayout = new TitleLayout(activity);
        webBody = new WebView(activity);
        onCreate();
    }

    public void onCreate() {
    }

    public void disablePopUpAnimation() {
        // Only recorded and never read here, while ShareSDK then skips the authorisation page's
        // pop-up animation.
        popUpAnimationDisabled = true;
    }

    public void hideShareSDKLogo() {
        // Only recorded and never read here, while ShareSDK then hides its logo on that page.
        shareSDKLogoHidden = true;
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    public WebView getWebBody() {
        return webBody;
    }

    public Activity getActivity() {
        return activity;
    }
}
