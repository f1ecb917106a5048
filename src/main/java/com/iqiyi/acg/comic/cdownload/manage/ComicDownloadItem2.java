/*
 * Mutable holder for one comic's download row: id, title, cover, chapter counts, byte size,
 * optional reading history and the stored entity. The state comes from two fields. active takes
 * precedence, and otherwise status -1, 0 and 1 mean error, paused and completed. With active false
 * and any other status, none of the four state checks is true.
 */
package com.iqiyi.acg.comic.cdownload.manage;

import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;

public class ComicDownloadItem2 {
    private String comicId, title, coverUrl;
    private int downloadedChapters, status, totalChapters;
    private boolean active;
    private long totalSize;

    /**
     * When non-null, the row shows a resume label built from this instead of a start label.
     */
    private AcgHistoryItemData history; // 历史
    /**
     * Supplies the starting episode order for the read label when there is no history.
     */
    private ComicDownloadEntity entity;


    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDownloadedChapters() {
        return downloadedChapters;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isActive() {
        return active;
    }

    public int getStatus() {
        return status;
    }

    public ComicDownloadEntity getEntity() {
        return entity;
    }

    public String getComicId() {
        return comicId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * isError, isPaused and isCompleted all require active to be false, so at most one of the four
     * checks holds. For example, active true with status 1 reports downloading, not completed.
     */
    public boolean isError() {
        return !active && status == -1;
    }

    public boolean isPaused() {
        return !active && status == 0;
    }

    public boolean isCompleted() {
        return !active && status == 1;
    }

    public boolean isDownloading() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDownloadedChapters(int downloadedChapters) {
        this.downloadedChapters = downloadedChapters;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalChapters(int totalChapters) {
        this.totalChapters = totalChapters;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public int getTotalChapters() {
        return totalChapters;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public AcgHistoryItemData getHistory() {
        return history;
    }

    public void setHistory(AcgHistoryItemData history) {
        this.history = history;
    }

    public void setEntity(ComicDownloadEntity entity) {
        this.entity = entity;
    }
}
