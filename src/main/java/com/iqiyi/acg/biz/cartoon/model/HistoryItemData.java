/*
 * Holds one history record as plain mutable fields: comic id, cover, titles, current and latest
 * chapter ids and titles, an image index, a record time, a user id, sync and finish states, an
 * episode total, an author and a last-page flag. It has getters and setters only; nothing
 * validates values, computes anything or defines equality, so two records compare by identity.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class HistoryItemData {

    /**
     * Intended values for syncStatus; setSyncStatus accepts any int, so nothing keeps the field
     * within 0 to 3, and a new instance starts at 0, the same as SYNC_STATUS_NORMAL.
     */
    public static final int SYNC_STATUS_NORMAL = 0;
    public static final int SYNC_STATUS_NEW = 1;
    public static final int SYNC_STATUS_DELETE = 2;
    public static final int SYNC_STATUS_UPDATE = 3;

    /**
     * Values for finishState; a fresh instance holds 0, which matches neither constant until
     * setFinishState is called.
     */
    public static final int FINISH_STATE_FINISHED = 1;
    public static final int FINISH_STATE_ON_PROGRESS = 2;

    private String comicId;
    private String coverUrl;
    private String title;
    private String latestChapterTitle;
    private String currentChapterId;
    private String currentChapterTitle;
    private String latestChapterId;
    /**
     * Stored as given, with no range check against any page count.
     */
    private int readImageIndex;

    private long recordTime;
    private int syncStatus;

    private String userId;

    private int finishState;
    /**
     * Kept as a String, so callers must parse it before doing arithmetic with it.
     */
    private String episodesTotalCount;

    private String author;
    /**
     * Defaults to false; its accessors are named isReadToTheLastPage and setReadToTheLastPage.
     */
    private boolean isReadToTheLastPage;

    public String getCurrentChapterTitle() {
        return currentChapterTitle;
    }

    public void setCurrentChapterTitle(String currentChapterTitle) {
        this.currentChapterTitle = currentChapterTitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCurrentChapterId() {
        return currentChapterId;
    }

    public void setCurrentChapterId(String currentChapterId) {
        this.currentChapterId = currentChapterId;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getLatestChapterTitle() {
        return latestChapterTitle;
    }

    public void setLatestChapterTitle(String latestChapterTitle) {
        this.latestChapterTitle = latestChapterTitle;
    }

    public String getLatestChapterId() {
        return latestChapterId;
    }

    public void setLatestChapterId(String latestChapterId) {
        this.latestChapterId = latestChapterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getReadImageIndex() {
        return readImageIndex;
    }

    public void setReadImageIndex(int readImageIndex) {
        this.readImageIndex = readImageIndex;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public int getFinishState() {
        return finishState;
    }

    public void setFinishState(int finishState) {
        this.finishState = finishState;
    }

    public String getEpisodesTotalCount() {
        return episodesTotalCount;
    }

    public void setEpisodesTotalCount(String episodesTotalCount) {
        this.episodesTotalCount = episodesTotalCount;
    }

    public boolean isReadToTheLastPage() {
        return isReadToTheLastPage;
    }

    public void setReadToTheLastPage(boolean readToTheLastPage) {
        isReadToTheLastPage = readToTheLastPage;
    }
}
