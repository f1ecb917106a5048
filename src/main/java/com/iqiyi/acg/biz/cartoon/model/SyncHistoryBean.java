/*
 * Carries one reading-history entry for a comic as fifteen String fields, each with a plain getter
 * and setter. It pairs the comic's own details with two episode snapshots, the one being read and
 * the latest one, plus a read time and a sync status.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class SyncHistoryBean {
    private String comicId;
    private String comicTitle;
    private String comicCover;
    private String comicAuthors;
    /**
     * comicTotalCount is text, not a number, so callers that compare or add counts must parse it
     * and handle null or non-numeric values themselves.
     */
    private String comicTotalCount;
    private String comicStatus;
    /**
     * The current-episode fields and the latest-episode fields are set independently, and nothing
     * keeps the current order at or below the latest order.
     */
    private String currentEpisodeId;
    /**
     * Episode orders are strings too, so "10" sorts before "9" in a plain string comparison.
     */
    private String currentEpisodeOrder;
    private String currentEpisodeTitle;
    private String currentEpisodeImgIndex;
    private String latestEpisodeId;
    private String latestEpisodeOrder;
    private String latestEpisodeTitle;
    /**
     * lastReadTime is a string with no format enforced here, so sorting entries by it compares
     * text unless callers convert it first.
     */
    private String lastReadTime;
    /**
     * syncStatus accepts any string, and this class defines no set of allowed values.
     */
    private String syncStatus;

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getComicTitle() {
        return comicTitle;
    }

    public void setComicTitle(String comicTitle) {
        this.comicTitle = comicTitle;
    }

    public String getComicCover() {
        return comicCover;
    }

    public void setComicCover(String comicCover) {
        this.comicCover = comicCover;
    }

    public String getComicAuthors() {
        return comicAuthors;
    }

    public void setComicAuthors(String comicAuthors) {
        this.comicAuthors = comicAuthors;
    }

    public String getComicTotalCount() {
        return comicTotalCount;
    }

    public void setComicTotalCount(String comicTotalCount) {
        this.comicTotalCount = comicTotalCount;
    }

    public String getComicStatus() {
        return comicStatus;
    }

    public void setComicStatus(String comicStatus) {
        this.comicStatus = comicStatus;
    }

    public String getCurrentEpisodeId() {
        return currentEpisodeId;
    }

    public void setCurrentEpisodeId(String currentEpisodeId) {
        this.currentEpisodeId = currentEpisodeId;
    }

    public String getCurrentEpisodeOrder() {
        return currentEpisodeOrder;
    }

    public void setCurrentEpisodeOrder(String currentEpisodeOrder) {
        this.currentEpisodeOrder = currentEpisodeOrder;
    }

    public String getCurrentEpisodeTitle() {
        return currentEpisodeTitle;
    }

    public void setCurrentEpisodeTitle(String currentEpisodeTitle) {
        this.currentEpisodeTitle = currentEpisodeTitle;
    }

    public String getCurrentEpisodeImgIndex() {
        return currentEpisodeImgIndex;
    }

    public void setCurrentEpisodeImgIndex(String currentEpisodeImgIndex) {
        this.currentEpisodeImgIndex = currentEpisodeImgIndex;
    }

    public String getLatestEpisodeId() {
        return latestEpisodeId;
    }

    public void setLatestEpisodeId(String latestEpisodeId) {
        this.latestEpisodeId = latestEpisodeId;
    }

    public String getLatestEpisodeOrder() {
        return latestEpisodeOrder;
    }

    public void setLatestEpisodeOrder(String latestEpisodeOrder) {
        this.latestEpisodeOrder = latestEpisodeOrder;
    }

    public String getLatestEpisodeTitle() {
        return latestEpisodeTitle;
    }

    public void setLatestEpisodeTitle(String latestEpisodeTitle) {
        this.latestEpisodeTitle = latestEpisodeTitle;
    }

    public String getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(String lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }
}
