/*
 * Serializable record of one reading-history entry: which book, volume, chapter and page the user
 * last read and when, plus the book's display data and its latest chapter's id, name and order.
 * LightningHistoryFragment reads bookId, readChapterId and page from it to open the reader.
 */
package com.iqiyi.acg.componentmodel.history;

import java.io.Serializable;

public class LightningHistoryItem implements Serializable {
    /**
     * Same sync codes as the collection item, 0 to 3.
     */
    public static final int SYNC_STATUS_NORMAL = 0;
    public static final int SYNC_STATUS_NEW = 1;
    public static final int SYNC_STATUS_DELETE = 2;
    public static final int SYNC_STATUS_UPDATE = 3;

    public static final int FINISH_STATE_FINISHED = 1;
    public static final int FINISH_STATE_ON_PROGRESS = 2;

    public String bookId;
    public String userId;
    public String volumeId;
    public String readChapterId;
    public int readChapterOrder;
    public String readChapterName;
    /**
     * The fragment sends this as the page index together with the read chapter id.
     */
    public int page;
    public long readUpdateTime;
    public long lastModifyTime;

    public String name;
    public String cover;
    public String brief;
    public String author;
    public String availableStatus;
    //章节Id
    public String chapterId;
    //最新更新章节ID
    public String lastChapterId;
    //最新更新章节名
    public String lastChapterName;
    //最新更新章节顺序
    public int lastChapterOrder;
    public int serializeStatus;
}
