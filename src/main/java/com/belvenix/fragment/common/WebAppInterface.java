/*
 * Exposes the signed-in user's profile, auth token and phone number, plus login and share actions,
 * to JavaScript running in a WebView; only methods marked @JavascriptInterface can be called from
 * page script. Each profile getter first asks isLoggedOut, which treats a null current user as
 * logged out. When logged out, the getter returns an empty string or 0 instead of reading fields.
 * Navigation and sharing go through helpers, using the Activity given to the constructor.
 */
package com.belvenix.fragment.common;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.belvenix.entity.UserResponse;
import com.belvenix.util.Navigator;
import com.belvenix.util.ShareHelper;
import com.belvenix.util.StringUtils;
import com.belvenix.util.UserManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class WebAppInterface {

    /**
     * Host activity, used as the context for opening login and for the share call.
     */
    private Activity activity;

    public WebAppInterface(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String funFromAndroid() {
        // Fixed marker string that page script can read to tell it is running inside the app.
        return "ANDROID-APP";
    }

    @JavascriptInterface
    public String getUserName() {
        UserResponse.User user = UserManager.getCurrentUser();
        // Prefers the nickname and falls back to the username when the nickname is empty; the user
        // is only dereferenced after the logged-out check passes.
        return isLoggedOut() ? "" : (StringUtils.isEmpty(user.nickname) ? user.username : user.nickname);
    }

    @JavascriptInterface
    public String getUserAvatar() {
        return isLoggedOut() ? "" : UserManager.getCurrentUser().avator;
    }

    @JavascriptInterface
    public String getNickName() {
        return isLoggedOut() ? "" : UserManager.getCurrentUser().nickname;
    }

    @JavascriptInterface
    public int getUid() {
        // 0 is the result whenever no user is logged in.
        return isLoggedOut() ? 0 : UserManager.getCurrentUser().uid;
    }

    @JavascriptInterface
    public String getToken() {
        // The login check looks only at the current user; the token is read from the separate auth
        // record.
        return isLoggedOut() ? "" : UserManager.getCurrentAuth().token;
    }

    @JavascriptInterface
    public String getMobile() {
        // Unlike the other getters, this one is not guarded by the login check.
        return UserManager.getMobile();
    }

    @JavascriptInterface
    public void skipToLogin() {
        Navigator.openLogin(activity);
    }

    /*调用本地分享控件*/
    @JavascriptInterface
    public boolean jscallshare(String imageUrl, String articleurl, String title, String desc) {
        ShareHelper.share(activity, articleurl, imageUrl, title, desc);
        // Always reports true; no result from the share call is passed back to script.
        return true;
    }

    @JavascriptInterface
    public String getUserInfo() {
        String userJson;
        if (!isLoggedOut()) {
            Gson gson = new Gson();
            UserResponse.User user = UserManager.getCurrentUser();
            // The whole user object is serialised to JSON, so every field of UserResponse.User
            // reaches the page.
            userJson = gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, user) : gson.toJson(user);
        } else {
            userJson = "";
        }
        return userJson;
    }

    private boolean isLoggedOut(){
        // The one login test shared by every guarded getter.
        return UserManager.getCurrentUser() == null;
    }

    public void unRegisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

}
