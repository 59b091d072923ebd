/*
 * Measures and clears the app's internal and external cache directories, plus any extra
 * directories the caller passes. getTotalCacheSize adds up byte counts through the recursive
 * getFileSize and turns the total into text with formatSize. clearAllCache walks the same set of
 * directories through the recursive deleteFile. The external cache is touched only while external
 * storage reports as mounted.
 */
package com.belvenix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清理
 */
public class CacheUtils {

    /**
     * 缓存格式化
     */
    public static String formatSize(double size) {
        String sizeString = "";
        // Each step divides by 1024, and the first unit whose value is below 1 at the next step
        // wins. For example, 1536 bytes gives 1.5 KB and 0.0015 MB, so it prints as 1.50KB after
        // rounding half-up to two places.
        double sizeInKB = size / 1024;
        // less than 1KB
        if (sizeInKB < 1) {
            // Anything under 1024 bytes, including 0, reports as 0K.
            sizeString = "0K";
            return sizeString;
        }
        double sizeInMB = sizeInKB / 1024;
        if (sizeInMB < 1) {
            // Going through Double.toString makes BigDecimal round the short decimal text of the
            // value, not its full binary expansion.
            sizeString = new BigDecimal(Double.toString(sizeInKB)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            return sizeString;
        }
        double sizeInGB = sizeInMB / 1024;
        if (sizeInGB < 1) {
            sizeString = new BigDecimal(Double.toString(sizeInMB)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return sizeString;
        }
        double sizeInTB = sizeInGB / 1024;
        if (sizeInTB < 1) {
            sizeString = new BigDecimal(Double.toString(sizeInGB)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            return sizeString;
        } else {
            // 1024 GB and above stays in TB, since there is no larger unit.
            sizeString = new BigDecimal(sizeInTB).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
            return sizeString;
        }
    }


    /**
     * 获取当前缓存目录大小（含外部缓存及额外目录）
     */
    public static String getTotalCacheSize(Context context, File... files) throws Exception {
        // The internal cache directory is always counted. The external one is added only while
        // storage is mounted.
        long cacheSize = getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFileSize(context.getExternalCacheDir());
        }


        // The extra directories are optional, and null or empty varargs add nothing.
        if (files != null && files.length > 0) {
            cacheSize += getFilesSize(files);
        }

        return formatSize(cacheSize);
    }

    /**
     * 计算多个目录的总大小
     */
    public static long getFilesSize(File... files) throws Exception {
        long cacheSize = 0;
        // A null entry adds 0, because getFileSize catches the NullPointerException it causes.
        for (File file : files) {
            cacheSize += getFileSize(file);
        }
        return cacheSize;
    }

    /**
     * 递归删除文件或目录
     */
    public static boolean deleteFile(File dir) {
        if (dir != null) {
            // Children are deleted depth-first before their directory. The first child that fails
            // stops the walk and returns false, leaving the remaining entries in place.
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteFile(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            } // 目录此时为空，可以删除

            // Plain files and now-empty directories are removed here, and the result is whatever
            // File.delete reports.
            return dir.delete();
        }
        // Null input counts as a failed delete.
        return false;
    }

    /**
     * Recursively sums the lengths of the plain files below a directory. For a plain file, a
     * missing path or null, listFiles gives null or the call throws. That is caught and yields 0,
     * so a lone file is not counted by its own length. An exception partway through keeps the sum
     * gathered so far.
     */
    public static long getFileSize(File file) throws Exception {
        long size = 0;
        try {
            File flist[] = file.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 清除所有缓存
     *
     * @param context
     */
    public static void clearAllCache(Context context, File... files) {
        // deleteFile removes the cache directory itself along with its contents, not only what is
        // inside it.
        deleteFile(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
        }

        if (files != null && files.length > 0) {
            // Each extra directory is deleted on its own, so one failure does not stop the others.
            for (File file : files) {
                deleteFile(file);
            }
        }
    }
}
