package com.iqiyi.acg.videocomponent.download.biz;

import android.content.Context;

import java.util.List;

import com.iqiyi.acg.videocomponent.download.helper2.DownloadUtils;
import org.velreren.video.module.download.exbean._SSD;

/**
 * Holds context, flag and source for the result. It hands the result to the main thread rather
 * than handling it on the calling thread.
 */
class AddTaskResultListener implements DownloadSuccessCallback {

    final Context context;
    final boolean isDirectFlow;
    final String source;

    AddTaskResultListener(Context context, boolean direct, String source) {
        this.context = context;
        isDirectFlow = direct;
        this.source = source;
    }
    @Override
    public void onTasksAdded(List<_SSD> list) {
        DownloadUtils.postToMainThread(new AddTaskResultRunnable(this, list));
    }
}
