/*
 * Models one downloadable episode of a comic: its identity, page totals, progress and a status
 * code from DownloadStatus. Identity is the comicId and episodeId pair, used by getId, equals and
 * hashCode alike. createDownloadItems turns a list of EpisodeItem into waiting download items.
 */
package com.iqiyi.dataloader.beans.download;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载条目信息 - 实体类
 */
public class DownloadItem {

    /**
     * Status codes stored in status. The no-argument constructor leaves status at 0, which matches
     * none of them.
     */
    public static class DownloadStatus {
        public static final int STATUS_DOING = 1;
        public static final int STATUS_WAIT = 2;
        public static final int STATUS_PAUSE = 3;
        public static final int STATUS_ERROR = 4;
        public static final int STATUS_DONE = 5;
    }

    public String episodeId;
    public String comicId;

    public int authStatus;
    public int episodeOrder;
    public int totalCount;
    public String cachePictures; // 缓存图片信息

    public int downloadedCount = 0;

    public int status;
    public long time;

    public DownloadItem() {
    }

    public DownloadItem(String comicId, String epsId) {
        this.comicId = comicId;
        this.episodeId = epsId;
        status = DownloadStatus.STATUS_WAIT;
    }

    /**
     * Joins the two ids with an underscore, for example comic "12" and episode "3" give "12_3"; a
     * null id appears as "null".
     */
    public String getId() {
        return comicId + "_" + episodeId;
    }

    /**
     * Compares exact counts. Both counts start at 0, so an item whose totalCount was never set
     * reports complete.
     */
    public boolean isComplete() {
        return totalCount == downloadedCount;
    }

    /**
     * Both comicId and episodeId must be non-null here and in equals, or a NullPointerException is
     * thrown. Equal items share both ids, so they get the same hash.
     */
    @Override
    public int hashCode() {
        int result = comicId.hashCode();
        result = 31 * result + episodeId.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact DownloadItem class, so an instance of a subclass never equals a plain
        // DownloadItem.
        if (obj != null && DownloadItem.class == obj.getClass()){
            DownloadItem DownloadItem = (DownloadItem) obj;
            return this.comicId.equals(DownloadItem.comicId) && this.episodeId.equals(DownloadItem.episodeId);
        }
        return false;
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                ", name='" + getId() + '\'' +
                ", syncStatus=" + status +
                '}';
    }

    /**
     * Returns null rather than an empty list for null or empty input. Each item starts as
     * STATUS_WAIT through the two-argument constructor, takes its page count as totalCount, and is
     * stamped with the current time as it is created.
     */
    public static List<DownloadItem> createDownloadItems(List<EpisodeItem> gameEpsList) {
        if (CollectionUtils.isEmpty(gameEpsList)) {
            return null;
        }
        List<DownloadItem> result = new ArrayList<>();
        for (int i = 0; i < gameEpsList.size(); i++) {
            EpisodeItem epsItem = gameEpsList.get(i);
            DownloadItem item = new DownloadItem(epsItem.comicsId, epsItem.episodeId);
            item.authStatus = epsItem.authStatus;
            item.totalCount = epsItem.pageCount;
            item.time = System.currentTimeMillis();
            item.episodeOrder = epsItem.episodeOrder;
            result.add(item);
        }
        return result;
    }
}
