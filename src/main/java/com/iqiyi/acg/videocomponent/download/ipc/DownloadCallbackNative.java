/*
 * Binder stub that the download service calls into: both callbacks forward the bean to the
 * CallbackProcessor singleton, and only onQuery returns the result to the service.
 */
package com.iqiyi.acg.videocomponent.download.ipc;

import com.iqiyi.video.download.ipc.aidl.IDownloadCallback;

import org.velreren.video.module.download.exbean.DownloadExBean;

public class DownloadCallbackNative extends IDownloadCallback.Stub {
    private DownloadCallbackNative(){}
    private static class InstanceHolder{
        private static DownloadCallbackNative INSTANCE=new DownloadCallbackNative();
    }
    public static DownloadCallbackNative getInstance(){
        return InstanceHolder.INSTANCE;
    }

    @Override
    public DownloadExBean onQuery(DownloadExBean exBean) {
        return CallbackProcessor.getInstance().processCallback(exBean);
    }

    @Override
    public void onDownloadUpdate(DownloadExBean exBean) {
        // The processor's result is dropped, because this callback returns void.
        CallbackProcessor.getInstance().processCallback(exBean);
    }
}
