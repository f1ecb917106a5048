/*
 * Listener that receives the task bean each time a download task changes.
 */
package com.iqiyi.video.download.filedownload.listener;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * D/L events listener
 */
public interface DownloadTaskListener<B extends XTaskBean> {
    void onTaskChanged(B bean);
}
