/*
 * Room row for one user's reading history of one book, keyed by book id and user id. It pairs the
 * chapter being read, with its order and page, against the latest chapter and its order.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.history;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"bookId", "userId"})
public class LightningHistoryDBean {

    public String chapterId;
    public String cover;
    public String name;
    public String brief;
    public String author;
    public int serializeStatus;
    // Unlike the comic history entity, availableStatus here is stored as a String.
    public String availableStatus;

    public String lastChapterId;
    public String lastChapterName;
    public String readChapterId;
    public String readChapterName;
    public String volumeId;
    @NonNull
    public String bookId;

    public int readChapterOrder;
    public int lastChapterOrder;
    public int page;
    public long readUpdateTime;
    public long lastModifyTime;
    @NonNull
    public String userId;
}
