/*
 * Downloads a player-kernel library file through the download module's Cube API and reports
 * progress, success or failure to the caller's callback. downloadLibFile splits the save path into
 * a directory and a file name, builds a request in the "playerkernel" group and registers
 * listeners. When the transfer completes, handleDownloadFinish either reports success at once or,
 * if a verifier is given, runs unzip-and-verify as a posted job before reporting. cancelAll
 * cancels by that same group name, so it stops every request this adapter queued.
 */
package org.teldetix.video.adapter.defaults;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import org.teldetix.video.adapter.modules.ModuleApiProvider;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.bigcore.update.IDLFileVerifier;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.FileDownloadCallbackCube;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

public class CubeDownloadAdapter implements IDLDownloader {

    /**
     * Turns a completed transfer into a final result, so the caller's callback hears of success
     * only after the optional verification passes.
     */
    private static void handleDownloadFinish(@NonNull final DownloadFileObjForCube cube,
                                             final String savePath,
                                             final LibraryItem libItem,
                                             final IDLFileVerifier verifier,
                                             final DLDownloadManager.IDLDownloadCallback downloadCallback) {

        // The URL is read from the library item rather than the download object, so success and
        // verify-failure reports use the URL the caller asked for.
        final String downloadUrl = libItem.downloadUrl;
        // not verify
        if (verifier == null) {
            downloadCallback.onDownloadSuccess(downloadUrl, savePath);
            return;
        }
        // start to verify
        Runnable r = new Runnable() {
            @Override
            public void run() {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " handleDownloadFinish verify lib ", downloadUrl, " ", savePath, " Thread = ", Thread.currentThread().getName());
                if (verifier.unzipAndVerfy(savePath, libItem)) { // unzip and verify the downloaded library
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadSuccess(downloadUrl, savePath);
                    }
                } else {
                    // On a failed check the failure reports the download object's path, while
                    // success reports the caller's savePath.
                    downloadCallback.onDownloadFail(downloadUrl, cube.getDownloadPath(), "Verify failed!");
                }
            }
        };

        // Verification is posted as a tagged job rather than run inline, so unzipping does not
        // happen inside the download module's onComplete callback.
        JobManagerUtils.postPriority(r, 1000, "BigCore_verify");
    }

    /**
     * Queues one library download. The callback may be called several times with size changes,
     * then once with success or failure. A failed download goes to onError, and the retry count
     * comes from config.
     */
    @Override
    public void downloadLibFile(Context context, final String savePath, final LibraryItem libItem,
                                boolean notUseMobileNet, final IDLFileVerifier verifier,
                                DLDownloadManager.IDownloadConfig config, final DLDownloadManager.IDLDownloadCallback callback) {

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " add download lib begin ", libItem.downloadUrl);

        File savePathDir = new File(savePath);
        // Parent directories are created before the path is split, so the download module gets a
        // directory that already exists.
        ensureParentDirs(savePathDir);

        String dir = "";
        String fileName = "";
        // A path that does not exist yet is not a directory, so it is treated as a file. For
        // example, "/data/lib/core.zip" gives dir "/data/lib" and fileName "core.zip". An existing
        // directory keeps fileName as "".
        if (savePathDir.isDirectory()) {
            dir = savePathDir.getAbsolutePath();
        }
        else {
            File parent = savePathDir.getParentFile();
            // A bare name with no parent returns without queueing a download or calling the
            // callback.
            if (parent == null) {
                return;
            }
            dir = parent.getAbsolutePath();
            fileName = savePathDir.getName();
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " add download lib ", libItem.downloadUrl);
        int retryCount = config.getRetryCount();
        // The library's md5 value serves as the file id. Mobile data is allowed only when
        // notUseMobileNet is false, and the group name must match the one cancelAll uses.
        DownloadFileObjForCube cube = new DownloadFileObjForCube.Builder()
                .url(libItem.downloadUrl).fid(libItem.md5Value)
                .fileDir(dir).fileName(fileName)
                .fileSize(libItem.fileSize)
                .biz("playerkernel")
                .groupName("playerkernel")
                .groupPriority(10).allowedInMobile(!notUseMobileNet)
                .isForceDownload(true).putbackWhenError(true)
                .taskRetryTimes(retryCount).build();
        ModuleApiProvider.getDownloadApi().downloadFileWithCube(context, cube, new FileDownloadCallbackCube() {
            @Override
            public void onAbort(DownloadFileObjForCube downloadFileObj) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " >>onAbort " + downloadFileObj.getDownloadPath());
            }

            @Override
            public void onAdd(DownloadFileObjForCube downloadFileObj) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " >>onAdd " + downloadFileObj.getDownloadPath());
            }

            @Override
            public void onDownloading(DownloadFileObjForCube downloadFileObj) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", downloadFileObj.getDownloadPath() + " >>onDownloading>> " + downloadFileObj.getProgress() + "% ");
                if (callback != null) {
                    // The size is reported by download id, and this is the only callback that
                    // carries progress; onAdd, onStart and onAbort only log.
                    callback.onDownloadSizeChange(downloadFileObj.getId(), downloadFileObj.getCompleteSize());
                }
            }

            @Override
            public void onComplete(DownloadFileObjForCube downloadFileObj) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " >>onComplete " + downloadFileObj.getDownloadPath());
                // Verification and the success report go through handleDownloadFinish, using the
                // savePath and verifier captured from this call.
                handleDownloadFinish(downloadFileObj, savePath, libItem, verifier, callback);
            }

            @Override
            public void onError(DownloadFileObjForCube downloadFileObj) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " >>onError " + downloadFileObj.getDownloadPath());
                if (callback != null) {
                    // The download module's error code is passed as the failure message.
                    callback.onDownloadFail(downloadFileObj.getDownloadUrl(), downloadFileObj.getDownloadPath(), downloadFileObj.getErrorCode());
                }
            }

            @Override
            public void onStart(DownloadFileObjForCube downloadFileObj) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " >>onStart " + downloadFileObj.getDownloadPath());
            }
        }, null);
    }

    /**
     * create file parents dir
     */
    private static void ensureParentDirs(@NonNull File file) {
        // Creates the directories needed for the path. A path that is not an existing directory
        // gets its parent created, and only when that parent is missing. An existing directory
        // just gets a mkdirs call, which does nothing because it already exists.
        if (!file.isDirectory()){
            file = file.getParentFile();
            if (file != null && !file.exists()){
                file.mkdirs();
            }
        }
        else {
            file.mkdirs();
        }
    }

    public void cancelAll() {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "CubeDownloadAdapter", " cancelAll ");
        // Cancels by group, so it reaches every request queued with the "playerkernel" group,
        // including ones from earlier calls.
        ModuleApiProvider.getDownloadServiceApi().cancelFileDownloadByGroup("playerkernel");
    }

}
