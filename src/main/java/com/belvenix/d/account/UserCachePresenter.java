/*
 * Reports and clears the app's cache and reloads the user's info for a UserInfoView. Clearing goes
 * through Glide, with the memory cache cleared on the main thread and the disk cache off it.
 * clearAllCacheAsync and clearDiskCacheAsync pass this presenter, the context and the view to
 * ClearAllCacheTask and ClearDiskCacheTask and call execute on them. loadUserInfo repeats
 * SignPresenter.loadUser with its own requesting flag.
 */
package com.belvenix.d.account;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.belvenix.api.AccountApi;
import com.belvenix.app.MyApplication;
import com.belvenix.entity.UserResponse;
import com.belvenix.mvp.contract.UserInfoView;
import com.belvenix.util.AppInfo;
import com.belvenix.util.ToastUtils;
import com.belvenix.util.UserManager;
import com.belvenix.util.http.JsonCallback;

public class UserCachePresenter {

    /**
     * Guards loadUserInfo. It is set in onStart and cleared in onFinish, independently of
     * SignPresenter's flag.
     */
    private boolean requesting = false;

    public String getCacheSize(Context context) {
        return AppInfo.getCacheSize(context);
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache() {
        try {
            // Memory clearing runs only when called on the main thread; from any other thread the
            // call does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(MyApplication.getInstance()).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除本地缓存
     */
    public void clearDiskCache() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Glide's clearDiskCache must not run on the main thread. When called on the main
                // thread, the disk clear therefore moves to a new thread; otherwise it runs
                // directly on the caller's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(MyApplication.getInstance()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(MyApplication.getInstance()).clearDiskCache();
            }
        } catch (Exception e) {
            // Exceptions from the setup are printed, not rethrown; ones thrown inside the new
            // thread are not caught here.
            e.printStackTrace();
        }
    }

    public void clearAllCacheAsync(Context context, UserInfoView userInfoView) {
        new ClearAllCacheTask(this, context, userInfoView).execute();
    }

    public void clearDiskCacheAsync(Context context, UserInfoView userInfoView) {
        new ClearDiskCacheTask(this, context, userInfoView).execute();
    }

    public void loadUserInfo(final Activity context, final String uid, final UserInfoView userInfoView) {
        // Uses the same guard as SignPresenter.loadUser: no activity, null uid or an in-flight
        // request skips the call.
        if (context != null && uid != null && !requesting) {
            AccountApi.loadUser(context, uid,
                    new JsonCallback<UserResponse>(UserResponse.class) {
                        @Override
                        public void onStart() {
                            super.onStart();

                            requesting = true;
                        }

                        @Override
                        public void onSuccess(UserResponse result) {
                            super.onSuccess(result);
                            if (result != null && result.status.equals("ok") && result.data != null) {
                                UserManager.saveUser(context, result.data);
                                userInfoView.showUserInfo(result.data);
                            }
                            if (result != null && result.message != null) {
                                ToastUtils.show(context, result.message);
                            }

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            requesting = false;
                        }
                    });
        }
    }

}
