/*
 * Room entity for one comic in a user's collection or reading history, keyed by the pair (comicId,
 * userId), so the same comic is stored once per account. Several Java field names differ from
 * their column names: id is stored as comicId and title as comicTitle, so queries must use the
 * column names. Two fields are marked @Ignore and live only in memory; Room never writes or reads
 * them.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.collection;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import com.google.gson.annotations.Expose;

/**
 * A second row with the same comicId and userId collides with the first, whatever its other fields
 * hold.
 */
@Entity(primaryKeys = {"comicId", "userId"})
public class ComicCollectOperationDBean {
    @NonNull
    @ColumnInfo(name = "comicId")
    public String id;

    @ColumnInfo(name = "userId")
    @NonNull
    public String userId;

    @ColumnInfo(name = "volumeId")
    public long volumeId;//卷id

    @ColumnInfo(name = "op_time")
    public long opTime;//数据库操作时间,也就是上一次操作时间

    @ColumnInfo(name = "comicTitle")
    public String title;

    @ColumnInfo(name = "author")
    public String author;

    @ColumnInfo(name = "imageUrl")
    public String imageUrl; //封面url

    @ColumnInfo(name = "currentEpisodeId")
    public String currentEpisodeId; //阅读历史用

    @ColumnInfo(name = "latestEpisodeId")
    public String latestEpisodeId;//最新更新章节id

    @ColumnInfo(name = "latestEpisodeTitle")
    public String latestEpisodeTitle;//最新更新章节标题

    @ColumnInfo(name = "currentEpisodeTitle")
    public String currentEpisodeTitle;//阅读历史记录的标题

    @ColumnInfo(name = "readImageIndex")
    public int readImageIndex;

    @ColumnInfo(name = "totalCount")
    public String totalCount;//更新至x话;x话全

    @ColumnInfo(name = "lastChapterTitle")
    public String lastChapterTitle;//该漫画的上一话title,展示漫画上次更新到第几话用

    @ColumnInfo(name = "prompt")
    public String prompt;

    @ColumnInfo(name = "lastUpdateTime")
    public long lastUpdateTime;//漫画更新时间,用来判断是否需要展示红点用

    // An int defaults to 0, so a bean whose status is never set counts as already synced.
    @ColumnInfo(name = "syncStatus")
    public int syncStatus;//同步状态 0:已同步本地和服务器,1:同步本地未同步服务器,2:同步服务器未同步本地,-1:同步出错

    @ColumnInfo(name = "collectTime")
    public long collectTime; //收藏时间

    @ColumnInfo(name = "type")
    public String type; //漫画类型，用来判断是轻快漫

    @ColumnInfo(name = "availableStatus")
    public int availableStatus;

    @ColumnInfo(name = "serverId")
    public String serverId;//服务器记录漫画缓存的记录id

    @ColumnInfo(name = "isFinished")
    public String isFinished;//是否完结了


    // Room creates no column for this flag. It defaults to false, and @Expose only matters when
    // Gson is built to honour exposure annotations.
    @Expose
    @Ignore
    public boolean showNew = false;

    // This field is not persisted, so it is 0 on every object read back from the database.
    @Ignore
    public long recordTime;//历史记录观看时间

    @ColumnInfo(name = "ext")
    public String ext;

    @Override
    public String toString() {
        // Prints only identity and latest-update fields; author, user, sync state and times are
        // left out.
        return "ComicCollect{" +
                "id='" + id + "\'" +
                ", serverId='" + serverId + "\'" +
                ", latestEpisodeId='" + latestEpisodeId + "\'" +
                ", title='" + title + "\'" +
                ", lastChapterTitle=" + lastChapterTitle + "\'" +
                ", prompt=" + prompt + "\'" +
                ", lastUpdateTime=" + lastUpdateTime + "\'" +
                '}';
    }
}
