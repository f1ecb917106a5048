package com.iqiyi.video.download.video.engine.downloader;

import java.util.List;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Hears a downloader: its list (loaded, added, updated, deleted, with the change in count), each
 * task's state, and the network and storage conditions it pauses on.
 */
public interface IVideoDownloaderListener {
    void onNoNetworkBeforePause();

    void onNetworkNotWifiBeforePause();

    void onMountedSdCard();

    void onUnmountedSdCard(boolean hasOtherSdcard);

    void onPrepare();

    void onLoad();

    void onAdd(List<XTaskBean> tasks);

    void onUpdate(List<XTaskBean> tasks, int delta);

    void onDelete(List<XTaskBean> tasks, int delta);

    void onStart(XTaskBean task);

    void onError(XTaskBean task);

    void onComplete(XTaskBean task);

    void onDownloading(XTaskBean task);

    void onPause(XTaskBean task);

    void onPauseAll();

    void onFinishAll();

    void onNoNetwork();

    void onNetworkNotWifi();

    void onNetworkWifi();

    void onNoDowningTask();

    void onSDFull(XTaskBean task);
}
