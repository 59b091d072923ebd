package com.belvenix.d.account;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.belvenix.app.MyApplication;
import com.belvenix.mvp.contract.ChannelView;
import com.belvenix.util.AppInfo;

public class CacheManager {

    public String getCacheSize(Context context) {
        return AppInfo.getCacheSize(context);
    }

    public void clearDiskCache() {
        // The disk cache may not be cleared on the main thread,
        // so in that case it is cleared on a separate thread
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The thread is not joined, so this method returns before the cache has been
                // cleared.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(MyApplication.getInstance()).clearDiskCache();
                    }
                }).start();
            } else {
                // Off the main thread the clear runs in the calling thread, which blocks until it
                // is done.
                Glide.get(MyApplication.getInstance()).clearDiskCache();
            }
        } catch (Exception e) {
            // Exceptions are printed and dropped, so callers get no sign that clearing failed.
            e.printStackTrace();
        }
    }

    public void clearDiskCacheAsync(Context context, ChannelView view) {
        // The work is handed to ClearDiskCacheTask together with this manager and the view.
        new ClearDiskCacheTask(this, context, view).execute();
    }

    public void clearMemoryCache() {
        // This method must be called on the main thread only
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On any other thread nothing happens, and no error is reported.
                Glide.get(MyApplication.getInstance()).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearMemoryCacheAsync(Context context, ChannelView view) {
        new ClearMemoryCacheTask(this, context, view).execute();
    }

}
