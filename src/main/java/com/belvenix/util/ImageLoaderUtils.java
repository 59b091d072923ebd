/*
 * Loads images into ImageView targets with Glide, using centerCrop, a load animation, source-level
 * disk caching and a placeholder that shows both while loading and on error. The activity and
 * fragment entry points each delegate to a variant that takes a placeholder and checks its host
 * before loading, while the file variant only checks for nulls. URL loads are gated by the
 * loadEnabled flag together with a static loader status. setLoaderReady and resetLoaderStatus
 * change that status and also store it in preferences under LoaderUtils/LoaderStatus.
 */
package com.belvenix.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belvenix.cutv.R;

import java.io.File;

/**
 * 图片显示加载类
 */
public class ImageLoaderUtils {

    /**
     * loaderStatus holds the current status and starts equal to loadedStatus, so the loader begins
     * ready. defaultStatus is the value a reset writes.
     */
    private static int loaderStatus = 1;
    private static int loadedStatus = 1;
    private static int defaultStatus = 0;
    private static boolean loadEnabled = true;

    public static void loadImage(Activity activity, String url, ImageView imageView) {

        if (imageView != null) {
            // The default placeholder drawable is used both while loading and on error.
            loadImageWithPlaceholder(activity, url, imageView, R.drawable.icon_place_holder);
        }

    }

    public static void loadImageWithPlaceholder(Activity activity, String url, ImageView imageView, int placeHolderDrawableRes) {

        // A finishing activity is skipped, since it is about to be torn down.
        if (activity != null && imageView != null && !activity.isFinishing()) {
            // loadEnabled is true and no code in this class assigns it, so loads go ahead even
            // after resetLoaderStatus. The status comparison only decides when loadEnabled is
            // false.
            if (loadEnabled || loaderStatus == loadedStatus) {
                Glide.with(activity).load(url).centerCrop().animate(R.anim.image_load).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeHolderDrawableRes).error(placeHolderDrawableRes).into(imageView);
            }
        }

    }


    public static void loadImageFromFile(Context context, File file, ImageView imageView) {
        if (context != null && imageView != null && file != null) {
            // The file variant always uses the default placeholder and does not consult the loader
            // status.
            Glide.with(context).load(file).centerCrop().animate(R.anim.image_load).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.icon_place_holder).error(R.drawable.icon_place_holder).into(imageView);
        }
    }

    public static void loadImageForFragment(android.support.v4.app.Fragment fragment, String url, ImageView imageView) {

        if (imageView != null) {
            loadImageForFragmentWithPlaceholder(fragment, url, imageView, R.drawable.icon_place_holder);
        }

    }

    public static void loadImageForFragmentWithPlaceholder(android.support.v4.app.Fragment fragment, String url, ImageView imageView, int placeHolderDrawableRes) {
        // For the fragment host only nulls are checked before loading.
        if (fragment != null && imageView != null) {
            if (loadEnabled || loaderStatus == loadedStatus) {
                Glide.with(fragment).load(url).centerCrop().animate(R.anim.image_load).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(placeHolderDrawableRes).error(placeHolderDrawableRes).into(imageView);
            }
        }
    }

    public static void setLoaderReady(Context context) {

        loaderStatus = loadedStatus;
        // The status is stored in preferences here. The in-memory field still starts as
        // loadedStatus in each new process, since this class only writes the stored value.
        PrefsUtils.putInt(context, "LoaderUtils", "LoaderStatus", loadedStatus);

    }

    public static boolean isLoaderReady() {
        return loaderStatus == loadedStatus;
    }

    public static void resetLoaderStatus(Context context) {

        loaderStatus = defaultStatus;
        // After this, isLoaderReady returns false until setLoaderReady runs again.
        PrefsUtils.putInt(context, "LoaderUtils", "LoaderStatus", defaultStatus);

    }

}
