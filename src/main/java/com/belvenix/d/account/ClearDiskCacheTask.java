/*
 * Clears the disk cache off the main thread and reports the new size. It works with either a
 * CacheManager and a ChannelView, or a UserCachePresenter and a UserInfoView, depending on which
 * constructor was used.
 */
package com.belvenix.d.account;

import android.content.Context;
import android.os.AsyncTask;

import com.belvenix.mvp.contract.ChannelView;
import com.belvenix.mvp.contract.UserInfoView;

/**
 * 在后台线程清除Glide磁盘缓存，完成后把新的缓存大小交给界面.
 */
public class ClearDiskCacheTask extends AsyncTask<Void, Void, String> {

    private CacheManager manager;
    private UserCachePresenter presenter;
    private final Context context;
    private ChannelView channelView;
    private UserInfoView userInfoView;

    /**
     * Each constructor fills one pair and leaves the other null; the methods below tell the two
     * forms apart by those nulls.
     */
    public ClearDiskCacheTask(CacheManager manager, Context context, ChannelView view) {
        this.manager = manager;
        this.context = context;
        this.channelView = view;
    }

    public ClearDiskCacheTask(UserCachePresenter presenter, Context context, UserInfoView view) {
        this.presenter = presenter;
        this.context = context;
        this.userInfoView = view;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Off the main thread the clear methods block until the cache is gone.
        if (manager != null) {
            manager.clearDiskCache();
            return manager.getCacheSize(context);
        }
        presenter.clearDiskCache();
        return presenter.getCacheSize(context);
    }

    @Override
    protected void onPostExecute(String size) {
        // channelView is null for the presenter form, so this picks the view that matches the
        // constructor used.
        if (channelView != null) {
            channelView.showCacheSize(size);
        } else {
            userInfoView.showCacheSize(size);
        }
    }
}
