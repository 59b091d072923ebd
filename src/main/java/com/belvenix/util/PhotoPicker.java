/*
 * Hands the photo choice to the uCrop PictureConfig singleton, which delivers the selection to the
 * given callback.
 */
package com.belvenix.util;

import android.app.Activity;

import com.yalantis.ucrop.util.PictureConfig;

/**
 * 选择头像图片.
 */
public class PhotoPicker {

    public static void pickPhoto(Activity activity, PictureConfig.OnSelectResultCallback callback) {
        PictureConfig.getInstance().openPhoto(activity, callback);
    }
}
