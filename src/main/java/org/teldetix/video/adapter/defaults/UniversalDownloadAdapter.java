/*
 * Downloads player core library files through FileDownloadManager and reports progress, failure
 * and success to a DLDownloadManager callback. downloadLibFile builds one task in the bigcore
 * group. When that task completes, verifyDownloadedLib either reports success at once or, if a
 * verifier is given, runs the verifier as a background job and reports according to its result.
 * cancelAllDownloads cancels the whole bigcore group, and AdapterRegistry uses it to clear this
 * implementation's tasks when switching to the cube downloader.
 */
package org.teldetix.video.adapter.defaults;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.File;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.bigcore.update.IDLFileVerifier;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 大核下载器实现 - 基于 FileDownloadManager
 */
public class UniversalDownloadAdapter implements IDLDownloader {

    /**
     * callback may be null and is checked before each use. item and config are read without
     * checks, so they must be non-null.
     */
    @Override
    public void downloadLibFile(Context context, final String dstFile, final LibraryItem item,
                                  boolean mobileRestricted, final IDLFileVerifier verifier,
                                  final DLDownloadManager.IDownloadConfig config,
                                  final DLDownloadManager.IDLDownloadCallback callback) {
        // 确保目标目录存在
        ensureParentDir(new File(dstFile));

        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " add download lib ", item.downloadUrl);

        // The same retry count from config feeds both maxRetryTimes and taskRetryTimes.
        int maxRetry = config.getRetryCount();

        // The task verifies against item.md5Value and is allowed on mobile data only when
        // mobileRestricted is false. Its group name "bigcore" is the key that cancelAllDownloads
        // cancels by.
        FileDownloadObject downloadObject = new FileDownloadObject.Builder().url(item.downloadUrl)
                                                                            .filepath(dstFile)
                                                                            .verify(true, 3, item.md5Value)
                                                                            .maxRetryTimes(maxRetry)
                                                                            .supportUnzip(false)
                                                                            .bizType(7)
                                                                            .groupName("bigcore")
                                                                            .groupPriority(10)
                                                                            .allowedInMobile(!mobileRestricted)
                                                                            .isForceDownload(true)
                                                                            .putbackWhenError(true)
                                                                            .taskRetryTimes(maxRetry)
                                                                            .build();

        FileDownloadManager.download(context, downloadObject, new FileDownloadCallback() {
            @Override
            public void onAbort(FileDownloadObject file) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " >>onAbort " + file.getFileName());
            }

            @Override
            public void onDownloading(FileDownloadObject file) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", file.getFileName() + " >>onDownloading>> " + file.getDownloadPercent() + "% ");
                // Progress is reported as the file's completed byte count, keyed by the download
                // object's id.
                if (callback != null) {
                    callback.onDownloadSizeChange(file.getId(), file.getCompleteSize());
                }
            }

            @Override
            public void onComplete(FileDownloadObject file) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " >>onComplete " + file.getFileName());
                // Completion is not reported directly here; verifyDownloadedLib decides between
                // success and failure.
                verifyDownloadedLib(file, dstFile, item, verifier, callback);
            }

            @Override
            public void onError(FileDownloadObject file) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " >>onError " + file.getFileName());
                if (callback != null) {
                    // Download errors pass file.getId() as the first argument, whereas the
                    // verification failure path passes item.downloadUrl.
                    callback.onDownloadFail(file.getId(), file.getDownloadPath(), file.getErrorCode());
                }
            }

            @Override
            public void onStart(FileDownloadObject file) {
                PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " >>onStart " + file.getFileName());
            }
        });
    }

    private static void verifyDownloadedLib(@NonNull final FileDownloadObject fileDownloadObject,
                                              final String dstFile, final LibraryItem item,
                                              final IDLFileVerifier verifier,
                                              final DLDownloadManager.IDLDownloadCallback callback) {
        final String url = item.downloadUrl;
        // Without a verifier, success is reported immediately on the thread that delivered
        // onComplete.
        if (verifier == null) {
            if (callback != null) {
                callback.onDownloadSuccess(url, dstFile);
            }
        } else {
            // With a verifier, the check runs in a job posted with priority 1000 under
            // BigCore_verify, not on the callback thread.
            JobManagerUtils.postPriority(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " handleDownloadFinish verify lib ", url, " ", dstFile, " Thread = ", Thread.currentThread().getName());
                    boolean isVerified = verifier.unzipAndVerfy(dstFile, item);
                    if (isVerified) {
                        if (callback != null) {
                            callback.onDownloadSuccess(url, dstFile);
                        }
                    } else if (callback != null) {
                        // A failed check reports the task's download path with the fixed error
                        // text "Verify failed!".
                        callback.onDownloadFail(url, fileDownloadObject.getDownloadPath(), "Verify failed!");
                    }
                }
            }, 1000, "BigCore_verify");
        }
    }

    public void cancelAllDownloads() {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", "UniversalDownloadAdapter", " cancelAll ");
        FileDownloadManager.cancelGroup("bigcore");
    }

    /**
     * If the path is an existing directory, mkdirs is called on it and has nothing left to create.
     * Otherwise only the parent is created, and only when it is missing. For example,
     * "/a/b/lib.so" creates /a/b.
     */
    private static void ensureParentDir(@NonNull File path) {
        if (!path.isDirectory()) {
            File parentDir = path.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        } else {
            path.mkdirs();
        }
    }
}
