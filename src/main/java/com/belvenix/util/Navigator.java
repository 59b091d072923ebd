/*
 * Builds and starts intents for the app's screens. Container pages go through pageIntent, which
 * stores a page type and a title so ContainerActivity can choose its content; the binding and
 * password pages add token and uid extras on top. Web content goes to ServiceActivity,
 * WebVideoActivity or MuduActivity under plain string keys such as url and title, which the
 * receiving activity must read back with the same names.
 */
package com.belvenix.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belvenix.act.ContainerActivity;
import com.belvenix.act.MuduActivity;
import com.belvenix.act.ServiceActivity;
import com.belvenix.act.WebVideoActivity;
import com.belvenix.config.AppConfig;

/**
 * 页面跳转.
 */
public class Navigator {

    public static void openActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    public static void start(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // The bundle's entries become top-level extras of the intent.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        // The result arrives in the calling activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * 打开页面容器，type 见 ContainerActivity.PAGE_*.
     */
    public static void openPage(Activity activity, int type, String title) {
        activity.startActivity(pageIntent(activity, type, title));
    }

    public static void openLogin(Activity activity) {
        openPage(activity, ContainerActivity.PAGE_LOGIN, "登录");
    }

    /**
     * 绑定手机号.
     */
    public static void openBindMobile(Activity activity, String token, String needBind) {
        // The bind page reads the token and the needBind flag under ContainerActivity's EXTRA_
        // keys.
        Intent intent = pageIntent(activity, ContainerActivity.PAGE_BIND_MOBILE, "绑定手机");
        intent.putExtra(ContainerActivity.EXTRA_TOKEN, token);
        intent.putExtra(ContainerActivity.EXTRA_NEED_BIND, needBind);
        activity.startActivity(intent);
    }

    /**
     * 设置密码.
     */
    public static void openSetPassword(Activity activity, String token, String uid) {
        // Token and uid ride on the same container intent and are read back through EXTRA_TOKEN
        // and EXTRA_UID.
        Intent intent = pageIntent(activity, ContainerActivity.PAGE_SET_PASSWORD, "设置密码");
        intent.putExtra(ContainerActivity.EXTRA_TOKEN, token);
        intent.putExtra(ContainerActivity.EXTRA_UID, uid);
        activity.startActivity(intent);
    }

    public static void openCommentList(Activity activity, String catId, String groupId) {
        openPage(activity, ContainerActivity.PAGE_COMMENT_LIST, "评论");
    }

    /**
     * 打开服务器上编号为 id 的页面.
     */
    public static void openWeb(Activity activity, int id, String title) {
        Intent intent = new Intent(activity, ServiceActivity.class);
        // Page URLs are built from the configured server; for example, id 7 gives the server
        // address followed by "/page?id=7".
        intent.putExtra("url", AppConfig.getServer() + "/page?id=" + id);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void openUrl(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebVideoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    public static void openWebPage(Activity activity, String title, String imageUrl, String url, boolean showComment) {
        Intent intent = new Intent(activity, WebVideoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("url_image", imageUrl);
        // showComment travels as the int 1 or 0, not as a boolean, so the receiver must read it
        // with getIntExtra.
        intent.putExtra("showComment", showComment ? 1 : 0);
        activity.startActivity(intent);
    }

    public static void openNews(Activity activity, String title, String url, int id) {
        Intent intent = new Intent(activity, MuduActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    /**
     * Every container page shares this helper, so the type and title keys stay consistent.
     */
    private static Intent pageIntent(Activity activity, int type, String title) {
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra(ContainerActivity.EXTRA_PAGE_TYPE, type);
        intent.putExtra(ContainerActivity.EXTRA_TITLE, title);
        return intent;
    }
}
