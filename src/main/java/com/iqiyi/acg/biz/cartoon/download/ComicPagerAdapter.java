package com.iqiyi.acg.biz.cartoon.download;

import com.iqiyi.dataloader.beans.download.DownloadItem;

/**
 * Finds a queued or downloaded episode by its id among the sources DownloadManager holds.
 */
public class ComicPagerAdapter {
    private static final ComicPagerAdapter instance = new ComicPagerAdapter();

    public static ComicPagerAdapter getInstance() {
        return instance;
    }

    public DownloadItem findItem(String id) {
        return DownloadManager.getInstance().findItem(id);
    }
}
