/*
 * Receives the outcome of the service bind started by BindServiceRunnable. A failure is only
 * logged, so no task is added and the stored callback is not invoked. A success resumes the add
 * through DownloadPlayerAgent.addDownloadTasks with the source and flag kept on that runnable.
 */
package com.iqiyi.acg.videocomponent.download.biz;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.api.download.BindCallback;

class BindServiceCallback implements BindCallback {

    final BindServiceRunnable runnable;

    BindServiceCallback(BindServiceRunnable r) {
        runnable = r;
    }

    @Override
    public void bindFail(String s) {
        DebugLog.d("DownloadPlayerAgent", "bindFail");
        if (!TextUtils.isEmpty(s)) {
            DebugLog.d("DownloadPlayerAgent", "failReason:", s);
        }
    }

    @Override
    public void bindSuccess() {
        DebugLog.d("DownloadPlayerAgent", "bindSuccess");
        Context ctx = AppGlobals.appContext;
        DownloadPlayerAgent.addDownloadTasks(ctx, runnable.source, runnable.isDirectFlow);
    }
}
