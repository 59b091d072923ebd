/*
 * Clears the image memory cache on the main thread, then the disk cache and the app cache folders
 * in the background, and finally shows the recomputed size in the UserInfoView.
 */
package com.belvenix.d.account;

import android.content.Context;
import android.os.AsyncTask;

import com.belvenix.mvp.contract.UserInfoView;
import com.belvenix.util.CacheUtils;

/**
 * 清除内存、磁盘和缓存目录，完成后把新的缓存大小交给界面.
 */
public class ClearAllCacheTask extends AsyncTask<Void, Void, String> {

    private final UserCachePresenter presenter;
    private final Context context;
    private final UserInfoView view;

    public ClearAllCacheTask(UserCachePresenter presenter, Context context, UserInfoView view) {
        this.presenter = presenter;
        this.context = context;
        this.view = view;
    }

    @Override
    protected void onPreExecute() {
        // Memory first, on the main thread as Glide requires.
        presenter.clearMemoryCache();
    }

    @Override
    protected String doInBackground(Void... params) {
        // The size is measured only after both clears, so it reflects what remains.
        presenter.clearDiskCache();
        CacheUtils.clearAllCache(context);
        return presenter.getCacheSize(context);
    }

    @Override
    protected void onPostExecute(String size) {
        view.showCacheSize(size);
    }
}
