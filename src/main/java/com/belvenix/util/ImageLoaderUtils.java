package com.belvenix.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.belvenix.cutv.R;

import java.io.File;

/**
 * 图片显示加载类
 */
public class ImageLoaderUtils {

    /**
     * loaderStatus starts equal to loadedStatus, so isLoaderReady() is true until
     * resetLoaderStatus() sets it to defaultStatus.
     */
    private static int loaderStatus = 1;
    private static int loadedStatus = 1;
    private static int defaultStatus = 0;
    private static boolean loadEnabled = true;

    public static void loadImage(Activity activity, String url, ImageView imageView) {

        if (imageView != null) {
            loadImageWithPlaceholder(activity, url, imageView, R.drawable.icon_place_holder);
        }

    }

    public static void loadImageWithPlaceholder(Activity activity, String url, ImageView imageView, int placeHolderDrawableRes) {

        // Skips the load when the activity is finishing or either the activity or the view is
        // missing.
        if (activity != null && imageView != null && !activity.isFinishing()) {
            // Either loadEnabled or a ready status is enough to let the load run.
            if (loadEnabled || loaderStatus == loadedStatus) {
                g_2.a(activity).a(url).h().a(R.anim.image_load).a(b_2.SOURCE).b(placeHolderDrawableRes).c(placeHolderDrawableRes).a(imageView);
            }
        }

    }


    public static void loadImageFromFile(Context context, File file, ImageView imageView) {
        if (context != null && imageView != null && file != null) {
            g_2.b(context).a(file).h().a(R.anim.image_load).a(b_2.SOURCE).b(R.drawable.icon_place_holder).c(R.drawable.icon_place_holder).a(imageView);
        }
    }

    public static void loadImageForFragment(android.support.v4.app.Fragment fragment, String url, ImageView imageView) {

        if (imageView != null) {
            loadImageForFragmentWithPlaceholder(fragment, url, imageView, R.drawable.icon_place_holder);
        }

    }

    public static void loadImageForFragmentWithPlaceholder(android.support.v4.app.Fragment fragment, String url, ImageView imageView, int placeHolderDrawableRes) {
        if (fragment != null && imageView != null) {
            if (loadEnabled || loaderStatus == loadedStatus) {
                g_2.a(fragment).a(url).h().a(R.anim.image_load).a(b_2.SOURCE).b(placeHolderDrawableRes).c(placeHolderDrawableRes).a(imageView);
            }
        }
    }

    public static void setLoaderReady(Context context) {

        loaderStatus = loadedStatus;
        // The status is also written to preferences, but this class never reads it back.
        PrefsUtils.putInt(context, "LoaderUtils", "LoaderStatus", loadedStatus);

    }

    public static boolean isLoaderReady() {
        return loaderStatus == loadedStatus;
    }

    public static void resetLoaderStatus(Context context) {

        loaderStatus = defaultStatus;
        PrefsUtils.putInt(context, "LoaderUtils", "LoaderStatus", defaultStatus);

    }

}
