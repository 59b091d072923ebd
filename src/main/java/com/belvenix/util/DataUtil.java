/*
 * Keeps one photo path in a static field that the whole process shares; it is null until set.
 */
package com.belvenix.util;

/**
 * 保存选中的头像图片路径.
 */
public class DataUtil {

    private static String photoPath;

    public static void setPhotoPath(String path) {
        photoPath = path;
    }

    public static String getPhotoPath() {
        return photoPath;
    }
}
