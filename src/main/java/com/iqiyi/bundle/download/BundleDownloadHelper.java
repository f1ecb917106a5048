/*
 * Builds download tasks for bundle patches and hands them to FileDownloadManager.
 * createDownloadObject derives the file name, path, group and MD5 check from a Patch, and
 * enqueueDownload submits that object with a callback. resetIfStopped looks a task group up by
 * name, which createDownloadObject sets as the fixed prefix plus the bundle key.
 */
package com.iqiyi.bundle.download;

import android.content.Context;

import com.iqiyi.bundle.patch.Patch;
import com.iqiyi.bundle.support.BundlePathUtil;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class BundleDownloadHelper {

    public static FileDownloadObject createDownloadObject(String bundleKey, Patch patch) {
        // Filename and filepath both come from buildLocalFileName(bundleKey), so the file lands
        // directly under BundlePathUtil.downloadDir. The patch MD5 is passed to verify along with
        // its flags, and of the callbacks only the start callback is requested.
        FileDownloadObject downloadObject = new FileDownloadObject.Builder()
                .bizType(0)
                .url(patch.getUrl())
                .groupName("QYBundleManager" + bundleKey)
                .groupPriority(1)
                .filename(patch.buildLocalFileName(bundleKey))
                .filepath(BundlePathUtil.downloadDir + patch.buildLocalFileName(bundleKey))
                .verify(true, 1, patch.getMd5())
                .allowedInMobile(true)
                .needDownloadingCallback(false)
                .needStartCallback(true)
                .needAbortCallback(false)
                .deleteIfError(true)
                .build();
        return downloadObject;
    }

    public static void enqueueDownload(Context context, FileDownloadObject downloadObject, FileDownloadCallback fileDownloadCallback) {
        FileDownloadManager.addDownloadTask(context, downloadObject, fileDownloadCallback);
    }

    public static void resetIfStopped(String groupName) {
        int downloadStatus = FileDownloadManager.getDownloadStatus(groupName);
        // startDownload is called for any status other than DOWNLOADING or SUCCESS, so a group
        // that is already running or has finished is left alone.
        if (downloadStatus != DownloaderState.DOWNLOADING.value() && downloadStatus != DownloaderState.SUCCESS.value()) {
            FileDownloadManager.startDownload(groupName);
        }
    }

}
