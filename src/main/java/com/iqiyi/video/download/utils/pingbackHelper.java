package com.iqiyi.video.download.utils;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The download service's way to the app's download module (registered as "download"): the
 * service asks it for the user's state, the player core, the traffic settings and the rest that
 * it reports with, and hands it what the app side must show.
 */
public final class pingbackHelper {

    private pingbackHelper() {
    }

    public static IDownloadApi getInstance() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }
}
