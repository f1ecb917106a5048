/*
 * Mutable row model for a download home list, with one instance per comic. It holds the cover,
 * title, episode counts, a completion flag and the latest completion time behind plain getters and
 * setters.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class DownloadHomeItemData {

    private String comicId;
    private String book_cover;
    private String title;
    /**
     * Both counts start at 0, and the setters do no checks, so doneEpisodeCount can exceed
     * totalEpisodeCount. A row set to 3 done of 10 total simply reads back 3 and 10.
     */
    private int totalEpisodeCount = 0;           // 总共漫画集数
    private int doneEpisodeCount = 0;            // 下载完成的集数
    /**
     * Stored as a raw int; this class gives no meaning to particular values.
     */
    private int flag = 0;                        // 下载是否完成
    /**
     * Stays 0 until setLatestDownloadTime is called, so in a descending sort by this field, rows
     * that were never set fall to the end.
     */
    private long latestDownloadTime = 0;         // 最近一次下载完成时间

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getBook_cover() {
        return book_cover;
    }

    public void setBook_cover(String book_cover) {
        this.book_cover = book_cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalEpisodeCount() {
        return totalEpisodeCount;
    }

    public void setTotalEpisodeCount(int totalEpisodeCount) {
        this.totalEpisodeCount = totalEpisodeCount;
    }

    public int getDoneEpisodeCount() {
        return doneEpisodeCount;
    }

    public void setDoneEpisodeCount(int doneEpisodeCount) {
        this.doneEpisodeCount = doneEpisodeCount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getLatestDownloadTime() {
        return latestDownloadTime;
    }

    public void setLatestDownloadTime(long latestDownloadTime) {
        this.latestDownloadTime = latestDownloadTime;
    }
}
