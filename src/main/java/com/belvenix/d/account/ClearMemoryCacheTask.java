/*
 * Clears the memory cache in onPreExecute, measures the cache size on a background thread, then
 * hands the size to the ChannelView on the main thread.
 */
package com.belvenix.d.account;

import android.content.Context;
import android.os.AsyncTask;

import com.belvenix.mvp.contract.ChannelView;

/**
 * 在主线程清除Glide内存缓存，再在后台计算缓存大小交给界面.
 */
public class ClearMemoryCacheTask extends AsyncTask<Void, Void, String> {

    private final CacheManager manager;
    private final Context context;
    private final ChannelView view;

    public ClearMemoryCacheTask(CacheManager manager, Context context, ChannelView view) {
        this.manager = manager;
        this.context = context;
        this.view = view;
    }

    @Override
    protected void onPreExecute() {
        // Glide clears its memory cache only on the main thread.
        manager.clearMemoryCache();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Only measures; nothing is deleted on the background thread.
        return manager.getCacheSize(context);
    }

    @Override
    protected void onPostExecute(String size) {
        view.showCacheSize(size);
    }
}
