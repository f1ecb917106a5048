/*
 * Groups the lookups of app modules by registered name and interface type. Each getter calls
 * ModuleManager afresh, so the name string must match the name the module was registered under.
 */
package org.teldetix.video.adapter.modules;

import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.api.cupid.ICupidApi;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

public final class ModuleApiProvider {

    public static IClientApi getClientApi() {
        return ModuleManager.getModule("qiyi_client", IClientApi.class);
    }

    public static IPlayerApi getPlayerApi() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }

    public static IDownloadApi getDownloadApi() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static IDownloadServiceApi getDownloadServiceApi() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }

    public static ICupidApi getCupidApi() {
        return ModuleManager.getModule("cupid", ICupidApi.class);
    }

}
