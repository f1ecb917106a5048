package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.acg.biz.cartoon.download.DownloadComicItem;

/**
 * item is public and not final, so a receiver can reassign it.
 */
public class DownloadFinishEvent {
    public DownloadComicItem item;

    public DownloadFinishEvent(DownloadComicItem item) {
        this.item = item;
    }
}
