/*
 * Base for pause-ad renders, holding the load and download state that the package's listener
 * classes write: one status each for the pause resource and the pre-GIF, the last download status,
 * and a pending Animatable. Subclasses supply the reactions through onPreGifReady and
 * updateDownloadState.
 */
package com.iqiyi.video.adview.pause.render;

import android.graphics.drawable.Animatable;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

public abstract class AbsPauseRender {
    protected boolean preGifLoaded;
	/**
	 * Both status fields start as null rather than DEFAULT, so comparisons against any enum value
	 * fail until a status is assigned.
	 */
	protected ResourceLoadStatus pauseResourceLoadStatus;
    protected ResourceLoadStatus preGifLoadStatus;
    protected int downloadStatus;
    Animatable animatable;

    protected abstract void onPreGifReady();

    protected enum ResourceLoadStatus {
        DEFAULT,
        SUCCEED,
        FAILED
    }

    abstract void updateDownloadState(AdAppDownloadBean downloadBean);

    final void logDownloadBean(AdAppDownloadBean result) {
        // A null bean is skipped rather than logged.
        if (result != null) {
            PlayerLog.log("PLAY_SDK_AD_PAUSE", "{AbsPauseRender}", " adAppDownloadBean, status: ", result.getStatus(), ", result.pkgName:", result.getPackageName(), " result.getDownloadUrl:", result.getDownloadUrl());
        }
    }
}
