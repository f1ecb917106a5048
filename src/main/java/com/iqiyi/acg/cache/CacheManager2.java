/*
 * Static helpers that delete cached files from the internal and external cache dirs, the cloud dir
 * and the dataloader's external root, and ask other components to drop their caches. clearAll runs
 * each step in turn on the calling thread, then resets ABTestManager to its defaults. Directory
 * walks remove files only, so the directory tree itself stays in place.
 */
package com.iqiyi.acg.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.utils.ABTestManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.cloud.CloudFileUtils;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.utils.lightning.LightningFiles;

import java.io.File;

public class CacheManager2 {
    public static void cleanLocalResources() {
        // Local resource clearing is requested from Acg_Comic_Component through March, using the
        // app context.
        March.newRequest("Acg_Comic_Component", AppGlobals.appContext,
                "ACTION_DOWNLOAD_MANAGER_CLEAN_LOCAL_RESOURCES")
                .build().execute();
    }

    public static void cleanCloudCache(Context context) {
        try {
            // Any failure here, such as a null dir path making new File throw, is swallowed, so
            // clearAll goes on to the next steps.
            File dir = new File(CloudFileUtils.getCloudDir(context));
            deleteRecursively(dir);
        } catch (Exception e) {
        }
    }

    public static void cleanExternalCache(Context context) {
        // The external cache is touched only while storage is mounted; if getExternalCacheDir
        // still returns null, deleteRecursively ignores it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File e = context.getExternalCacheDir();
            deleteRecursively(e);
        }
    }

    public static void cleanInternalCache(Context context) {
        File cache = context.getCacheDir();
        deleteRecursively(cache);
    }

    public static void cleanDataloaderCache(Context context){
        String externalRoot = LightningFiles.getExternalRoot(context);
        // An empty or null root means there is nothing to delete.
        if(TextUtils.isEmpty(externalRoot)){
            return;
        }
        File externalCache = new File(externalRoot);
        deleteRecursively(externalCache);
    }

    public static void clearAll(Context context) {
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanCloudCache(context);
        cleanDataloaderCache(context);
        cleanComicProvider();
        cleanLocalResources();
        ABTestManager.getInstance().resetToDefaults();
    }

    public static void cleanComicProvider() {
        ComicProviderDelegate.clearCaches();
    }

    /**
     * Null or missing paths are ignored, and a null listFiles result (for example an unreadable
     * dir) is skipped. Files are deleted one by one and delete results are not checked.
     * Directories are walked into but never deleted themselves.
     */
    private static void deleteRecursively(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        } else {
            f.delete();
        }
    }

}
