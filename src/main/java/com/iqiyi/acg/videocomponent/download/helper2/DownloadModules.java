/*
 * Static lookups of the download APIs from ModuleManager. Each method passes a fixed module key
 * and interface class and returns whatever the registry gives back for that pair.
 */
package com.iqiyi.acg.videocomponent.download.helper2;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.v2.ModuleManager;

public final class DownloadModules {
    public static IDownloadApi getDownloadApi() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IDownloadServiceApi getDownloadServiceApi() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }
}
