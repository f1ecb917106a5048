package com.iqiyi.video.adview.overlay;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * Told by {@link OverlayAdDownloadManager} of each new download state of the overlay ad's app.
 */
public interface OverlayAdListener {
    void onDownloadStatusChanged(AdAppDownloadBean adAppDownloadBean);
}
