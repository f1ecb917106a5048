/*
 * Locates and wipes the comic storage folders under the app's external cache and external files
 * directories. getBasePath caches each root File and looks it up again if it is missing or no
 * longer exists; it returns null when no external directory is available. clearOldComics deletes
 * both comic folders through the recursive deleteDir.
 */
package com.iqiyi.acg.comic.creader;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.dataloader.cache.CacheConstants;

import java.io.File;

public class FileUtils {
    private static File cacheDir;
    private static File filesDir;

    public static void clearOldComics() {
        try {
            // Each folder is cleared in its own try block, so a failure in the cache folder does
            // not stop the download folder from being cleared.
            deleteDir(getBasePath(false));
            L.d("CReader", "clear old cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deleteDir(getBasePath(true));
            L.d("CReader", "clear old download");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        File srcFile = new File(dirPath);
        if (!srcFile.exists()) {
            return;
        }

        // Children are deleted before the directory itself, since File.delete fails on a non-empty
        // directory.
        if (srcFile.isDirectory()) {
            File[] listFiles = srcFile.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    deleteDir(file.getPath());
                }
            }
        }

        srcFile.delete();
    }

    // 获取base path
    public static String getBasePath(boolean isDownLoaded) {
        File resultPath;
        if (isDownLoaded) {
            if (filesDir == null || !filesDir.exists()) {
                filesDir = AppConstants.mAppContext.getExternalFilesDir(null);
            }
            resultPath = filesDir;
        } else {
            if (cacheDir == null || !cacheDir.exists()) {
                cacheDir = AppConstants.mAppContext.getExternalCacheDir();
            }
            resultPath = cacheDir;
        }

        if (resultPath == null || !resultPath.exists()) {
            return null;
        } else {
            return resultPath.getAbsolutePath() + CacheConstants.Comic.COMIC_CACHE_PATH;
        }
    }
}
