// Stand-in for the PictureSelector/uCrop picker (com.yalantis.ucrop): instead of a picker screen
// it returns the images found in the app's Pictures folder, newest first.
package com.yalantis.ucrop.util;

import android.app.Activity;
import android.os.Environment;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片选择：返回应用Pictures目录（getExternalFilesDir(DIRECTORY_PICTURES)）中的图片.
 */
public class PictureConfig {
    private static final PictureConfig INSTANCE = new PictureConfig();

    public static PictureConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 把找到的图片（最新的在前）交给回调，没有图片时是空列表.
     */
    public void openPhoto(Activity activity, OnSelectResultCallback callback) {
        List<LocalMedia> images = new ArrayList<>();
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Returns every image found, with no picker screen and no selection limit; a null or
        // unreadable directory leaves the list empty.
        File[] files = dir == null ? null : dir.listFiles(f -> f.isFile() && isImage(f.getName()));
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                images.add(new LocalMedia(file.getAbsolutePath()));
            }
        }
        callback.onSelectSuccess(images);
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".gif");
    }

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> images);
    }
}
