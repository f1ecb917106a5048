package com.iqiyi.acg.biz.cartoon.database.bean;

/**
 * A downloaded comic's row in the download store (DatabaseManager): its title and cover, the
 * counts of its episodes queued and done, its status (1 downloading, 3 paused) and displayType
 * (1 when its episodes are downloaded as pictures or automatically).
 */
public class DownloadComicBean {
    public String comicId;
    public String title;
    public String book_cover;
    public long createTime;
    public int totalCount;
    public int downloadedCount;
    public int status;
    public int displayType;
}
