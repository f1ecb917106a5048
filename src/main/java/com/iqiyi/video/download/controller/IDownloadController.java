package com.iqiyi.video.download.controller;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * What the module asks of a download controller whatever it downloads.
 */
public interface IDownloadController<B extends XTaskBean> {
    void init();

    /** Starts the given task, or with none, the waiting ones. */
    void autoStartDownloadTask(B task);

    /** Takes the task back: it stops and leaves the list. */
    void cancelDownloadTask(String downloadKey);

    void stopAndClear();
}
