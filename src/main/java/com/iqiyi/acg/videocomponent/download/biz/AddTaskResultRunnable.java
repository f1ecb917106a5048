/*
 * Runs on the main thread with the outcome of an add-task request. A null list is reported to the
 * callback stored on DownloadPlayerAgent as a cancel, and a non-null list as a success. On success
 * it then picks a prompt by network state, using the listener's context, source and flag and the
 * free space DownloadPlayerAgent recorded before the add.
 */
package com.iqiyi.acg.videocomponent.download.biz;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

class AddTaskResultRunnable implements Runnable {

    final List tasks;
    final AddTaskResultListener listener;

    AddTaskResultRunnable(AddTaskResultListener listener, List list) {
        this.listener = listener;
        tasks = list;
    }
    @Override
    public void run() {
        if (tasks == null) {
            DebugLog.d("DownloadPlayerAgent", "添加任务失败,回调cancel");
            if (DownloadPlayerAgent.addTaskCallback != null) {
                DownloadPlayerAgent.addTaskCallback.addCancel();
                // Clearing the field means a later result cannot invoke the same callback again.
                DownloadPlayerAgent.addTaskCallback = null;
            }
            return;
        }

        DebugLog.d("DownloadPlayerAgent", "添加任务成功，回调success");
        if (DownloadPlayerAgent.addTaskCallback != null) {
            DownloadPlayerAgent.addTaskCallback.addSuccess(tasks);
            DownloadPlayerAgent.addTaskCallback = null;
        }

        if (NetworkTypeUtils.getNetworkStatus(listener.context) == NetworkStatus.WIFI) {
            DownloadPlayerAgent.showWifiStorageToast(listener.context, DownloadPlayerAgent.freeSpaceBytes, listener.isDirectFlow);
        } else if (NetworkTypeUtils.getNetworkStatus(listener.context) == NetworkStatus.OFF) {
            DownloadPlayerAgent.showNoNetworkPrompt(listener.context);
        } else {
            AddTaskResultListener l = listener;
            DownloadPlayerAgent.promptOnMobileNetwork(l.context, tasks, l.source);
        }
    }
}
