/*
 * Bridges a pending service bind to task adding: it holds the task list and listener until the
 * bind result arrives. On success it submits them through DownloadAddBiz.addTasksOnServiceReady.
 */
package com.iqiyi.acg.videocomponent.download.biz;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.api.download.BindCallback;
import org.velreren.video.module.api.download.IAddDownloadTaskCallback;

class AddTasksBindCallback implements BindCallback {
    final List list;
    final IAddDownloadTaskCallback callback;

    AddTasksBindCallback(List list, IAddDownloadTaskCallback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void bindFail(String error) {
        DebugLog.d("DownloadAddBiz", "paopao>>bindFail");
    }

    @Override
    public void bindSuccess() {
        DebugLog.d("DownloadAddBiz", "paopao>>bindSuccess");
        DownloadAddBiz.addTasksOnServiceReady(list, callback);
    }
}
