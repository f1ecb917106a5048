/*
 * Room row tracking the download state of one book chapter per user, keyed by user, book and
 * chapter ids.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.lightreader;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "download_info", primaryKeys = {"userId", "bookId", "chapterId"})
public class DownloadEntity {

    @NonNull
    public String userId;
    public long bookId;
    public long chapterId;
    public int downloadState;
    public String distributeUrl;

}
