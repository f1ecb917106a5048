/*
 * Resumes a single-file download after a service bind attempt. It keeps the file object, its
 * per-file callback and the request callback until the bind result arrives.
 */
package com.iqiyi.acg.videocomponent.download.biz;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.api.download.BindCallback;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.FileDownloadCallbackCube;
import org.velreren.video.module.icommunication.Callback;

class DownloadFileBindCallback implements BindCallback {
    final DownloadFileObjForCube cube;
    /**
     * The per-file callback, passed on to the processor registration; it may be null.
     */
    final FileDownloadCallbackCube cube1;
    final Callback callback;

    DownloadFileBindCallback(DownloadFileObjForCube downloadFileObjForCube, FileDownloadCallbackCube fileDownloadCallbackCube, Callback callback) {
        this.cube = downloadFileObjForCube;
        this.cube1 = fileDownloadCallbackCube;
        this.callback = callback;
    }

    /**
     * Unlike AddTasksBindCallback, a failed bind still goes on to request the download, so the
     * callbacks are reached on either bind result.
     */
    @Override
    public void bindFail(String error) {
        DebugLog.d("DownloadAddBiz", "downloadFileWithCube >> bindFail");
        DownloadAddBiz.downloadFileOnServiceReady(cube, cube1, callback);
    }

    @Override
    public void bindSuccess() {
        DebugLog.d("DownloadAddBiz", "downloadFileWithCube >> bindSuccess");
        DownloadAddBiz.downloadFileOnServiceReady(cube, cube1, callback);
    }
}
