/*
 * Merges a comic's download items into one bookshelf entry. The constructor starts from one item,
 * and addUndo and addDone fold in more, counting total and finished episodes. The entry also keeps
 * the smallest status in flag and the latest time. areItemsTheSame matches entries by comic id,
 * and areContentsTheSame compares those aggregates.
 */
package com.iqiyi.acg.biz.cartoon.model;

import android.text.TextUtils;

import com.iqiyi.dataloader.beans.download.DownloadItem;

public class BookShelfDownloadItemData {
    public String comicId;
    public String title;
    public String book_cover;
    public String[] size;
    public int totalEpisodeCount = 0;
    public int doneEpisodeCount = 0;
    public int flag = 0;

    public long latestDownloadTime = 0;

    public BookShelfDownloadItemData() {}

    /**
     * Only comicId, the counters, flag and time come from the item; title, book_cover and size
     * stay null.
     */
    public BookShelfDownloadItemData(DownloadItem item, boolean isDownloaded) {
        comicId = item.comicId;
        totalEpisodeCount = 1;
        doneEpisodeCount = isDownloaded ? 1 : 0;
        flag = item.status;
        latestDownloadTime = item.time;
    }

    /**
     * 添加一个待完成项
     */
    public void addUndo(DownloadItem item) {
        // The lowest status code wins, so items with statuses 3 and 1 leave flag at 1.
        flag = Math.min(flag, item.status);
        latestDownloadTime = Math.max(latestDownloadTime, item.time);
        totalEpisodeCount++;
    }

    /**
     * 添加一个已完成项
     */
    public void addDone(DownloadItem item) {
        flag = Math.min(flag, item.status);
        latestDownloadTime = Math.max(latestDownloadTime, item.time);
        totalEpisodeCount++;
        doneEpisodeCount++;
    }

    public boolean areItemsTheSame(BookShelfDownloadItemData itemData) {
        return TextUtils.equals(comicId, itemData.comicId);
    }

    public boolean areContentsTheSame(BookShelfDownloadItemData itemData) {
        return (totalEpisodeCount == itemData.totalEpisodeCount
                && doneEpisodeCount == itemData.doneEpisodeCount
                && flag == itemData.flag
                && latestDownloadTime == itemData.latestDownloadTime);
    }
}
