/*
 * Event object wrapping one DownloadItem in a public field that can be reassigned.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.dataloader.beans.download.DownloadItem;

public class DownloadFinishEvent {
    public DownloadItem item;

    public DownloadFinishEvent(DownloadItem item) {
        this.item = item;
    }
}
