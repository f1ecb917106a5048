/*
 * Deletes the reader's book folders in external app storage and works out their paths.
 * getCacheDirPath picks the external files dir for downloads or the external cache dir otherwise,
 * keeps each File in a static field and appends CachePaths.booksDir. clearOldCaches calls it for
 * both kinds and deletes each one.
 */
package com.iqiyi.acg.comic.creader;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.media.MediaFileUtils;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.cache.CachePaths;

import java.io.File;

public class CacheCleaner {
    private static File filesDir, cacheDir;

    /**
     * Each deletion has its own try block, so a failure while clearing the cache still lets the
     * download folder be cleared.
     */
    public static void clearOldCaches() {
        // clear old cache files
        try {
            MediaFileUtils.deleteFile(getCacheDirPath(false));
            AcgLog2.verbose("CReader", "clear old cache");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // clear old download files
        try {
            MediaFileUtils.deleteFile(getCacheDirPath(true));
            AcgLog2.verbose("CReader", "clear old download");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCacheDirPath(boolean download) {
        File dir;

        if (download) {
            // The dir is fetched again when it was never loaded or has since been deleted.
            if (null == filesDir || !filesDir.exists()) {
                filesDir = AppGlobals.appContext.getExternalFilesDir(null);
            }
            dir = filesDir;
        } else {
            if (null == cacheDir || !cacheDir.exists()) {
                cacheDir = AppGlobals.appContext.getExternalCacheDir();
            }
            dir = cacheDir;
        }

        // Null when external storage is unavailable or the folder is gone.
        if (null == dir || !dir.exists()) {
            return null;
        }
        return dir.getAbsolutePath() + CachePaths.booksDir;
    }
}
