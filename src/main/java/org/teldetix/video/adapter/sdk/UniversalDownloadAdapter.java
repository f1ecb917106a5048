/*
 * Downloads library files for the player's core update manager through the shared file download
 * agent, and turns the agent's callbacks into the manager's progress, success and failure
 * callbacks. downloadLibFile first makes sure the target folder exists. It then queues one task
 * built from the library item's URL and CRC value and the config's retry count. On completion,
 * handleDownloadFinish reports success at once when there is no verifier. Otherwise it posts the
 * verification to the job manager and reports success or failure from its result. Aborts are only
 * logged.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadAgent;

import java.io.File;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.bigcore.update.IDLFileVerifier;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * So 通用下载
 */
public class UniversalDownloadAdapter implements IDLDownloader {

    private static final String TAG = "UniversalDownloadAdapter";

    /**
     * Called from onComplete. libObject must be non-null on the success paths, since its
     * downloadUrl is what gets reported.
     */
    private static void handleDownloadFinish(@NonNull final FileDownloadObject bean,
                                             final String filePath,
                                             final LibraryItem libObject,
                                             final IDLFileVerifier verifier,
                                             final DLDownloadManager.IDLDownloadCallback callback){

        // 无校验器时直接回调成功
        if (null == verifier) {
            if (null != callback) {
                callback.onDownloadSuccess(libObject.downloadUrl, filePath);
            }
            return;
        }

        //设置文件校验功能，如有异常码
        JobManagerUtils.postPriority(new Runnable() {
            @Override
            public void run() {
                // The verifier checks the requested path against the library item. Success reports
                // the item's URL and the requested path, while failure reports the agent's URL and
                // download path with a fixed message.
                if(verifier.verify(filePath, libObject, true)){
                    if(null != callback){
                        callback.onDownloadSuccess(libObject.downloadUrl, filePath);
                    }
                }else if(null != callback){
                    callback.onDownloadFail(bean.getDownloadUrl(), bean.getDownloadPath(),"Verify failed!");
                }
            }
        },1000,"BigCore_verify");
    }

    /**
     * Prepares the location before a download. For a path that is not an existing directory, its
     * parent folders are created. For example, a new file at /data/lib/core.so gets /data/lib
     * created. For an existing directory, mkdirs adds nothing.
     */
    private static void ensureFileExist(@NonNull File file) {
        if(file == null){
            return;
        }
        if(!file.isDirectory()){
            File parentFile = file.getParentFile();
            if(!parentFile.exists()){
                parentFile.mkdirs();
            }
        }else{
            file.mkdirs();
        }
    }

    @Override
    public void downloadLibFile(Context context, final String filePath, final LibraryItem libObject,
                                boolean wifiOnly, final IDLFileVerifier verifier,
                                DLDownloadManager.IDownloadConfig downloadConfig, final DLDownloadManager.IDLDownloadCallback callback) {

        // Runs before the task is queued, so the folder for filePath is in place before the agent
        // writes to it.
        ensureFileExist(new File(filePath));
        DebugLog.d(TAG, " add download lib ", libObject.downloadUrl);

        FileDownloadAgent.addFileDownloadTask(context, new FileDownloadObject.Builder()
                        .url(libObject.downloadUrl)
                        .filepath(filePath)
                        .verify(true,
                                2,
                                libObject.crcValue)
                        .maxRetryTimes(downloadConfig.getRetryCount())
                        .supportUnzip(true)
                        .bizType(7)
                        .groupName("bigcore")
                        .groupPriority(10)
                        .allowedInMobile(!wifiOnly)
                        .build(),
                new FileDownloadCallback() {
                    @Override
                    public void onStart(FileDownloadObject bean) {
                        DebugLog.log(TAG, bean.getFileName() + ">>onStart");
                    }

                    @Override
                    public void onDownloading(FileDownloadObject bean) {
                        DebugLog.log(TAG, bean.getFileName() + ">>onDownloading>>" + bean.getDownloadPercent() + "%");
                        if(callback != null){
                            // Progress goes out as the agent's completed size, keyed by the
                            // agent's URL.
                            callback.onDownloadSizeChange(bean.getDownloadUrl(), bean.getCompleteSize());
                        }
                    }

                    @Override
                    public void onComplete(FileDownloadObject bean) {
                        DebugLog.log(TAG, bean.getFileName() + ">>onComplete");
                        handleDownloadFinish(bean, filePath, libObject, verifier, callback);
                    }

                    @Override
                    public void onError(FileDownloadObject bean) {
                        DebugLog.log(TAG, bean.getFileName() + ">>onError");
                        if(null != callback){
                            // The agent's error code is passed through as the failure reason.
                            callback.onDownloadFail(bean.getDownloadUrl(), bean.getDownloadPath(), bean.getErrorCode());
                        }

                    }

                    @Override
                    public void onAbort(FileDownloadObject bean) {
                        DebugLog.log(TAG, bean.getFileName() + ">>onAbort");
                    }
                });
    }

}
