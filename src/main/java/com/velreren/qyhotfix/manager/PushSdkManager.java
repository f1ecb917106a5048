/*
 * Downloads a zipped push SDK into the app's files directory and checks it against the given
 * digest. It then unpacks the zip's .dex entries into a dex folder and its .so entries into a lib
 * folder under the SDK directory, and optimizes each dex. install must run first, because most
 * other methods read the static ApplicationLike it stores. updateSdk reports failure through the
 * callback when that object is missing, while installSdk, setLoadSdk and disableLoadSdk use it
 * directly. setLoadSdk and disableLoadSdk pass the same lock file that installSdk holds while
 * unpacking, and isSdkLoaded reads static flags from PushSdkLoadResult.
 */
package com.velreren.qyhotfix.manager;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.qyhotfix.QYTinkerManager;
import com.velreren.qyhotfix.utils.HttpDownload;
import com.velreren.qyhotfix.utils.RSATools;
import com.velreren.qyhotfix.utils.Utility;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.pushsdk.PushSdkFileUtils;
import com.tencent.tinker.loader.pushsdk.PushSdkInfo;
import com.tencent.tinker.loader.pushsdk.PushSdkLoadResult;
import com.tencent.tinker.loader.shareutil.ShareFileLockHelper;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PushSdkManager {
    /**
     * Set by install and null until then; deleteDynamicSdk(Application) and isSdkLoaded are the
     * only methods that do not read it.
     */
    private static ApplicationLike applicationLike;

    public static void install(final ApplicationLike app) {
        applicationLike = app;
    }

    /**
     * Works synchronously on the calling thread, since the download call returns its result
     * directly. Every exit path calls exactly one of onFail or onSucess. The zip is always saved
     * as push.zip in the files directory, so a later call overwrites an earlier one.
     */
    public static void updateSdk(final String newSdkUrl, final String newSdkMd5, final int size, final QYTinkerManager.UpdateCallback callback) {
        final ApplicationLike applicationLike = PushSdkManager.applicationLike;
        if (applicationLike == null){
            TinkerLog.e("Tinker.QYSdkManager", "application is null");
            callback.onFail();
            return;
        }
        final String dirPath = applicationLike.getApplication().getFilesDir().getAbsolutePath();
        final String fileName = "push.zip";
        final File newSdkFile = new File(dirPath, fileName);
        // Stays -1 when either the url or the md5 is empty, so no download is attempted and the
        // call fails; any negative value from downloadPatch is treated the same way.
        int result = -1;
        if(!TextUtils.isEmpty(newSdkUrl) && !TextUtils.isEmpty(newSdkMd5)) {
            result = HttpDownload.downloadPatch(newSdkUrl, dirPath, fileName, size);
        }

        if(result < 0){
            TinkerLog.e("Tinker.QYSdkManager", "download failed");
            callback.onFail();
            return;
        }

        // A file that fails the digest check is deleted so that a bad download is not left in the
        // files directory.
        if (!RSATools.isPatchUnmodified(newSdkFile.getAbsolutePath(), newSdkMd5)) {
            TinkerLog.e("Tinker.QYSdkManager", "sdk not complete");
            if (newSdkFile.exists()) {
                SharePatchFileUtil.safeDeleteFile(newSdkFile);
            }
            callback.onFail();
            return;
        }

        if (!newSdkFile.exists()){
            TinkerLog.e("Tinker.QYSdkManager", "sdk not exists");
            callback.onFail();
            return;
        }

        if (installSdk(newSdkFile)){
            callback.onSucess();
        }else {
            TinkerLog.e("Tinker.QYSdkManager", "install sdk fail");
            callback.onFail();
        }
        // The downloaded zip is removed after either install outcome; only the unpacked copies
        // under the SDK directory remain.
        SharePatchFileUtil.safeDeleteFile(newSdkFile);
    }

    /**
     * Returns false if any step inside the try throws, such as taking the lock, opening the zip,
     * extracting or loading a dex, and returns true otherwise, including when the zip has no .dex
     * entries. The first directory lookup runs before the try, so calling this before install
     * throws instead of returning false. Existing dex and lib folders are wiped before extraction,
     * so their old contents never mix with the new SDK.
     */
    public static boolean installSdk(File newSdkFile){
        final String oatDir = PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()).getAbsolutePath();

        final File lockFile = SharePatchFileUtil.getPatchInfoLockFile(oatDir);
        final File parentFile = lockFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        ShareFileLockHelper fileLock = null;
        ZipFile oldPatchFile = null;
        try {
            // Held for the whole wipe, unpack and dex-opt and released in finally; setLoadSdk and
            // disableLoadSdk pass the same lock file for their info writes.
            fileLock = ShareFileLockHelper.getFileLock(lockFile);

            File dexDir = new File(PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()), "dex");
            File libDir = new File(PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()), "lib");
            SharePatchFileUtil.deleteDir(dexDir);
            SharePatchFileUtil.deleteDir(libDir);
            oldPatchFile = new ZipFile(newSdkFile);
            Enumeration<? extends ZipEntry> e = oldPatchFile.entries();
            // unzip to dex and so
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = e.nextElement();
                String name = zipEntry.getName();
                // Only entry names ending in .dex or .so are extracted and all others are skipped;
                // the exact path under the target folder is decided by
                // Utility.unzipAndWriteOneFile.
                if (name.endsWith(".dex")) {
                    Utility.unzipAndWriteOneFile(oldPatchFile, zipEntry, dexDir.getAbsolutePath());
                } else if (name.endsWith(".so")) {
                    Utility.unzipAndWriteOneFile(oldPatchFile, zipEntry, libDir.getAbsolutePath());
                }
            }

            File[] listDex = dexDir.listFiles();

            if (listDex != null){
                for (File file : listDex){
                    final File optimizedDir = PushSdkFileUtils.getSdkDexOptPath(applicationLike.getApplication());
                    if (!optimizedDir.exists()) {
                        optimizedDir.mkdirs();
                    }
                    // The optimized file's path is derived from the dex file and the optimized
                    // directory, so each extracted dex gets its own output file.
                    final String outputPath = SharePatchFileUtil.optimizedPathFor(file, optimizedDir);
                    TinkerLog.i("Tinker.QYSdkManager", "dex opt:" + outputPath);
                    // With flags 0, loadDex writes the optimized output at outputPath; the DexFile
                    // is closed at once because only that file is wanted here, not the loaded
                    // classes.
                    DexFile dexFile = DexFile.loadDex(file.getAbsolutePath(), outputPath, 0);
                    dexFile.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    Log.i("Tinker.QYSdkManager", "releaseInfoLock error", e);
                }
            }
            // Closed after the lock is released; an error while closing is ignored and does not
            // change the result.
            if (oldPatchFile != null) {
                try {
                    oldPatchFile.close();
                } catch (Throwable e) {

                }
            }

        }
        return true;
    }


    /**
     * Does nothing before install; otherwise removes the whole SDK directory tree.
     */
    public static void deleteDynamicSdk() {
        if (applicationLike != null) {
            SharePatchFileUtil.deleteDir(PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()));
        }
    }

    /**
     * Takes the Application directly, so it works without install; a null argument is ignored.
     */
    public static void deleteDynamicSdk(final Application application){
        if (application != null){
            SharePatchFileUtil.deleteDir(PushSdkFileUtils.getSdkDirectory(application));
        }
    }

    /**
     * True only when both the dex and lib flags are true; reading static fields can fail with an
     * initialization error, and any Throwable yields false.
     */
    public static boolean isSdkLoaded() {
        boolean result;

        try {
            result = PushSdkLoadResult.isSdkSuccess && PushSdkLoadResult.isLibSuccess;
        } catch (final Throwable t) {
            result = false;
        }

        return result;
    }

    /**
     * Replaces the info file with a record for this version and md5 marked enabled.
     */
    public static void setLoadSdk(final String version, final String md5){
        final String oatDir = PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()).getAbsolutePath();
        final File infoFile =  PushSdkFileUtils.getSdkInfoFile(oatDir);
        final File infoLockFile = SharePatchFileUtil.getPatchInfoLockFile(oatDir);
        PushSdkInfo.rewriteSdkInfoFileWithLock(infoFile, new PushSdkInfo(version, md5, true), infoLockFile);
    }

    /**
     * Keeps the stored version and md5 but sets enable to false; when the read returns null, the
     * info file is deleted instead.
     */
    public  static void disableLoadSdk(){
        final String oatDir = PushSdkFileUtils.getSdkDirectory(applicationLike.getApplication()).getAbsolutePath();
        final File infoLockFile = SharePatchFileUtil.getPatchInfoLockFile(oatDir);
        final File infoFile =  PushSdkFileUtils.getSdkInfoFile(oatDir);
        final PushSdkInfo info = PushSdkInfo.readAndCheckPropertyWithLock(infoFile, infoLockFile);
        if (info != null){
            info.enable = false;
            PushSdkInfo.rewriteSdkInfoFileWithLock(infoFile, info, infoLockFile);
        }else {
            SharePatchFileUtil.safeDeleteFile(infoFile);
        }
    }
}
