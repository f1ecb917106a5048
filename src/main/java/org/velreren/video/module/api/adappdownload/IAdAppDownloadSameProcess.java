package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;

/**
 * The ad app download calls that need the caller's Activity, served in the caller's process.
 */
public interface IAdAppDownloadSameProcess {

    void startDownloadTask(String serverId, Game game, String rpage, Activity activity);

    void resumeDownloadTask(AdAppDownloadExBean bean, String rpage, Activity activity);
}
