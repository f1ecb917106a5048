package com.iqiyi.video.adview.roll;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * The roll ad's host: hears the ad app's download state and the live ad's plain clicks (with
 * where it was clicked and its entrance number).
 */
public interface RollAdListener {
    void onDownloadStatusChanged(AdAppDownloadBean adAppDownloadBean);

    void onAdClick(String contentSource, int entrance);
}
