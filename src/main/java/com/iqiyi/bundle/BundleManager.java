/*
 * Lazily creates one shared manager that prepares the on-disk bundle folders and passes patch
 * queries to registered parsers. The first getInstance call sets the download, use and unzip paths
 * under the app's internal bundle directory. It then wipes or renames stored patches, depending on
 * whether the app version changed, and registers the CNT parser. queryBundles forwards to the
 * parsers in the map.
 */
package com.iqiyi.bundle;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.bundle.cnt.CNTManager;
import com.iqiyi.bundle.patch.Patch;
import com.iqiyi.bundle.patch.PatchParser;
import com.iqiyi.bundle.support.BundlePathUtil;
import com.velreren.baselib.utils.app.PackageVersions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class BundleManager {


    private static BundleManager instance;
    private HashMap<String, PatchParser> bundleMap = new HashMap<>();

    private BundleManager() {

    }

    private void checkVersionAndClean(Context context) {
        String appVer = PackageVersions.getVersionName(context);
        String lastSaveVer = SharedPreferencesFactory.get(context, "bundle_app_version", "0");
        // A changed version, including a first run where the stored value defaults to "0", clears
        // all three folders and records the new version. An unchanged version instead passes the
        // download and use folders to renameFiles.
        if (!TextUtils.equals(appVer, lastSaveVer)) {
            //清空数据
            BundlePathUtil.clearFiles(new File(BundlePathUtil.downloadDir));
            BundlePathUtil.clearFiles(new File(BundlePathUtil.targetDir));
            FileUtils.deleteFiles(new File(BundlePathUtil.unzipDir));
            SharedPreferencesFactory.set(context, "bundle_app_version", appVer, true);
        } else {
            //rename patches
            BundlePathUtil.renameFiles(BundlePathUtil.downloadDir, BundlePathUtil.targetDir);
        }
    }

    /**
     * Synchronized so concurrent first calls create and initialize only one instance. Later calls
     * ignore their context.
     */
    public synchronized static BundleManager getInstance(Context context) {
        if (instance == null) {
            instance = new BundleManager();
            instance.initPaths(context);
        }
        return instance;
    }

    private void initPaths(Context context) {
        String baseDir = StorageCheckor.getInternalDataFilesDir(context, "bundle").getAbsolutePath();
        BundlePathUtil.downloadDir = baseDir + "/download/";
        BundlePathUtil.targetDir = baseDir + "/use/";
        BundlePathUtil.unzipDir = baseDir + "/unzip/";

        FileUtils.makeDirs(BundlePathUtil.downloadDir);
        FileUtils.makeDirs(BundlePathUtil.targetDir);
        // This runs after the download and use folders exist but before the unzip folder is
        // created, because the cleanup deletes the unzip folder itself.
        checkVersionAndClean(context);
        FileUtils.makeDirs(BundlePathUtil.unzipDir);

        registerBundles(context);
    }

    private void registerBundles(Context context) {
        bundleMap.put("CNT", CNTManager.getInstance(context));
    }

    public List<Patch> queryBundles(String appVersionName, String hotUrl) {
        // Returns the result of the first non-null parser in map order. An empty map, or one
        // holding only null entries, gives an empty list.
        for (String appId : bundleMap.keySet()) {
            PatchParser patchParser = bundleMap.get(appId);
            if (patchParser != null) {
                return patchParser.queryPatches(appVersionName, hotUrl);
            }
        }
        return new ArrayList<>();
    }

}
