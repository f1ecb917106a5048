package com.iqiyi.video.download.module;

import org.velreren.context.QyContext;

/**
 * The "download_service" module (ModuleRegisterdownload_service registers it at the start): the
 * download service's API, on the application's context, once per process.
 */
public class DownloadServiceModule extends DownloadServiceApi {
    private static volatile DownloadServiceModule instance;

    public static DownloadServiceModule getInstance() {
        if (instance == null) {
            synchronized (DownloadServiceModule.class) {
                if (instance == null) {
                    instance = new DownloadServiceModule();
                }
            }
        }
        return instance;
    }

    private DownloadServiceModule() {
        mContext = QyContext.getAppContext();
    }
}
