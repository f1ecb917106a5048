/*
 * Room row for one downloaded comic episode per user. The user, comic and episode ids together
 * form the key, so each user holds at most one row per episode.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.comicdownload;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "comic_download", primaryKeys = {"userId", "comicId", "episodeId"})
public class ComicDownloadEntity {

    @NonNull public String userId;
    public long timestamp;
    public int status;

    @NonNull public String comicId;
    @NonNull public String episodeId;
    @NonNull public long episodeOrder;

    public String getComicId() {
        return comicId;
    }
}
