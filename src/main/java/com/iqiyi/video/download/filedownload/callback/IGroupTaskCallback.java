/*
 * Receiver of group-task lifecycle events (start, progress before completion, completion and
 * error), each of which passes the FileDownloadGroupBean concerned.
 */
package com.iqiyi.video.download.filedownload.callback;

import com.iqiyi.video.download.filedownload.bean.FileDownloadGroupBean;

public interface IGroupTaskCallback {

    // 组任务开始
    void onPending(FileDownloadGroupBean group);

    // 组任务进行中（完成之前，进度值回调）
    void onDownloading(FileDownloadGroupBean group);

    // 组任务完成
    void onComplete(FileDownloadGroupBean group);

    // 组任务出错
    void onError(FileDownloadGroupBean group);
}
