/*
 * Thin static layer that logs each plugin download request and forwards it to FileDownloadManager.
 * Tasks are added with a FileDownloadObject and afterwards started, paused, deleted and queried by
 * their download URL. Pausing consults the current status first, and getCurrentTaskStatus
 * translates the manager's integer codes into DownloadStatus values.
 */
package org.velreren.android.plugin.download;

import android.content.Context;

import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;

import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;

class UniversalDownloadWrapper {

    private static final String TAG = "UniversalDownloadWrapper";

    /**
     * A null context is replaced by the application context in QyContext.sAppContext before the
     * task is handed over.
     */
    public static void addDownloadTask(Context context, FileDownloadObject fileDownloadObject, FileDownloadCallback pluginDownloadCallback) {
        PluginDebugLog.downloadFormatLog(TAG, "addDownloadTask , fileDownloadObject %s",
                fileDownloadObject != null ? fileDownloadObject.toString() : "null");
        if (context == null) {
            context = QyContext.sAppContext;
        }
        FileDownloadManager.addFileDownloadTask(context, fileDownloadObject, pluginDownloadCallback);
    }

    public static void startDownloadTask(String downloadUrl) {
        PluginDebugLog.downloadFormatLog(TAG, "startDownloadTask , pluginDownloadUrl %s", downloadUrl);
        FileDownloadManager.startFileDownloadTask(downloadUrl);
    }

    public static void pauseDownloadTask(String downloadUrl) {
        PluginDebugLog.downloadFormatLog(TAG, "pauseDownloadTask , pluginDownloadUrl %s", downloadUrl);
        DownloadStatus status = getCurrentTaskStatus(downloadUrl);
        // A task that is still waiting is left alone; any other status, including an unmapped code
        // reported as null, goes on to a pause request.
        if(DownloadStatus.WAITING == status) return;
        FileDownloadManager.pauseFileDownloadTask(downloadUrl);
    }

    public static void deleteDownloadTask(String downloadUrl) {
        PluginDebugLog.downloadFormatLog(TAG, "deleteDownloadTask , pluginDownloadUrl %s", downloadUrl);
        FileDownloadManager.deleteFileDownloadTask(downloadUrl);
    }

    // 将下载模块返回的状态值映射为DownloadStatus
    public static DownloadStatus getCurrentTaskStatus(String downloadUrl) {
        DownloadStatus status = null;
        // For example -1 maps to WAITING and 5 to PAUSING; a code not listed leaves status null,
        // so callers must handle a null result.
        switch (FileDownloadManager.getFileDownloadStatus(downloadUrl)){
            case  0:
                status =  DownloadStatus.DEFAULT;
                break;
            case -1:
                status =  DownloadStatus.WAITING;
                break;
            case 1:
                status =  DownloadStatus.DOWNLOADING;
                break;
            case 5:
                status =  DownloadStatus.PAUSING;
                break;
            case 2:
                status =  DownloadStatus.FINISHED;
                break;
            case 3:
                status =  DownloadStatus.FAILED;
                break;
            case 4:
                status =  DownloadStatus.STARTING;
                break;
        }
        PluginDebugLog.downloadFormatLog(TAG, "getCurrentTaskStatus , downloadUrl status %s: ", status==null?"null":status.toString());
        return status;
    }

}
