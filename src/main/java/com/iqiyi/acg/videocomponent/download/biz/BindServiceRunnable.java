/*
 * Job posted when the download service is not yet connected. It asks DownloadIPCCenter to bind and
 * passes itself to a BindServiceCallback, so the source and flag survive until the bind succeeds.
 */
package com.iqiyi.acg.videocomponent.download.biz;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.download.ipc.DownloadIPCCenter;

class BindServiceRunnable implements Runnable {

    final String source;
    final boolean isDirectFlow;

    BindServiceRunnable(String source, boolean isDirectFlow) {
        this.source = source;
        this.isDirectFlow = isDirectFlow;
    }


    @Override
    public void run() {
        DownloadIPCCenter.getInstance().bindService(AppGlobals.appContext, false, new BindServiceCallback(this));
    }
}
