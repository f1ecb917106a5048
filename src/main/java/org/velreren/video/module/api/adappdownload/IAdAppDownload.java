package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.AdAppDownloadCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * API of the "adappdownload" module: downloads and installs the apps that ads offer, and tells
 * their state.
 */
public interface IAdAppDownload {

    /** @param serverId the business that starts the download */
    void startDownloadTask(String serverId, Game game);

    void startDownloadTask(String serverId, Game game, String rpage, Activity activity);

    void pauseDownloadTask(AdAppDownloadExBean bean);

    void resumeDownloadTask(AdAppDownloadExBean bean, String rpage, Activity activity);

    void deleteDownloadTask(AdAppDownloadExBean bean);

    void installApp(AdAppDownloadExBean bean);

    /** @return the state of the download, or null when none stands */
    AdAppDownloadBean getDataByUrlOrPackageName(AdAppDownloadExBean bean);

    /** Callbacks in the module's own process; returns the download's state now (or null). */
    AdAppDownloadBean registerCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    void unRegisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    /** Callbacks of other processes; returns the download's state now (or null). */
    AdAppDownloadBean registerCallbackNew(AdAppDownloadExBean bean, AdAppDownloadCallback callback);

    void unRegisterCallbackNew(AdAppDownloadExBean bean, AdAppDownloadCallback callback);
}
