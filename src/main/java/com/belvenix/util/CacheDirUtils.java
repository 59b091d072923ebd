/*
 * Resolves a named subdirectory under the cache path from StorageUtils and creates it, with any
 * missing parents, when it is not there yet.
 */
package com.belvenix.util;

import java.io.File;

/**
 * 获取缓存子目录工具类
 */
public class CacheDirUtils {

    /**
     * 获取子目录，不存在时创建
     */
    public static File getCacheSubDir(String subDirName) {
        String cachePath = StorageUtils.getCachePath();
        File subDir = new File(cachePath, subDirName);
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        return subDir;
    }
}
