/*
 * Room row holding one user's reading history for one comic, keyed by comic id and user id. It
 * keeps display data such as cover, title, author and chapter titles, and the reading position as
 * current chapter, image index and volume. A sync flag marks whether the row is already synced,
 * newly added or waiting to be deleted. equals compares almost every column, while hashCode uses
 * only the two key columns. A record whose reading state changes therefore stops being equal to
 * its old copy but keeps the same hash.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.history;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.util.List;

/**
 * No tableName is given, so Room names the table after the class.
 */
@Entity(primaryKeys = {"comicId","userId"})
public class ComicHistoryOperationDBean {
    public static final int SYNC_STATUS_NORMAL = 0;//已同步
    public static final int SYNC_STATUS_NEW = 1;//新增
    public static final int SYNC_STATUS_DELETE = 2;//删除

    @ColumnInfo(name = "syncStatus")
    public int syncStatus;
    @ColumnInfo(name = "recordTime")
    public long recordTime;//本地记录时间
    @ColumnInfo(name = "readImageIndex")
    public int readImageIndex;
    @ColumnInfo(name = "finishState")
    public int finishState;
    @ColumnInfo(name = "showNew")
    public boolean showNew;
    @ColumnInfo(name = "availableStatus")
    public int availableStatus;
    @ColumnInfo(name = "userId")
    @NonNull
    public String userId;
    @ColumnInfo(name = "comicId")
    @NonNull
    public String comicId;
    @ColumnInfo(name = "currentChapterId")
    public String currentChapterId;
    @ColumnInfo(name = "chapterTitle")
    public String chapterTitle;
    @ColumnInfo(name = "volumeId")
    public long volumeId;
    @ColumnInfo(name = "coverUrl")
    public String coverUrl;
    @ColumnInfo(name = "title")
    public String title;
    @ColumnInfo(name = "author")
    public String author;
    @ColumnInfo(name = "currentChapterTitle")
    public String currentChapterTitle;
    @ColumnInfo(name = "latestChapterTitle")
    public String latestChapterTitle;
    @ColumnInfo(name = "latestChapterId")
    public String latestChapterId;
    @ColumnInfo(name = "episodesTotalCount")
    public String episodesTotalCount;//总话数
    @ColumnInfo(name = "type")
    public String type;

    @ColumnInfo(name = "video_vertical")
    public int video_vertical;//视频是否是竖屏
    @ColumnInfo(name = "ext")
    public String ext;//扩展字段

    @ColumnInfo(name = "album_id")
    public String albumId;
    @ColumnInfo(name = "serverId")
    public String serverId;

    // Room can only store a List column through a type converter.
    @ColumnInfo(name = "episodeHistoryList")
    public List<String> episodeHistoryList;

    // Compares every persisted column except albumId, video_vertical and episodeHistoryList, so
    // two rows that differ only in those three columns count as equal. TextUtils.equals on the key
    // ids treats two nulls as equal. The other string columns use the same null-safe ternary
    // pattern.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComicHistoryOperationDBean that = (ComicHistoryOperationDBean) o;

        if (syncStatus != that.syncStatus) return false;
        if (recordTime != that.recordTime) return false;
        if (readImageIndex != that.readImageIndex) return false;
        if (finishState != that.finishState) return false;
        if (showNew != that.showNew) return false;
        if (volumeId != that.volumeId) return false;
        if (availableStatus != that.availableStatus) return false;
        if (!TextUtils.equals(comicId, that.comicId)) return false;
        if (!TextUtils.equals(userId, that.userId)) return false;
        if (coverUrl != null ? !coverUrl.equals(that.coverUrl) : that.coverUrl != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (author != null ? !author.equals(that.author) : that.author != null) return false;
        if (currentChapterId != null ? !currentChapterId.equals(that.currentChapterId) : that.currentChapterId != null)
            return false;
        if (currentChapterTitle != null ? !currentChapterTitle.equals(that.currentChapterTitle) : that.currentChapterTitle != null)
            return false;
        if (chapterTitle != null ? !chapterTitle.equals(that.chapterTitle) : that.chapterTitle != null)
            return false;
        if (latestChapterTitle != null ? !latestChapterTitle.equals(that.latestChapterTitle) : that.latestChapterTitle != null)
            return false;
        if (latestChapterId != null ? !latestChapterId.equals(that.latestChapterId) : that.latestChapterId != null)
            return false;
        if (episodesTotalCount != null ? !episodesTotalCount.equals(that.episodesTotalCount) : that.episodesTotalCount != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (serverId != null ? !serverId.equals(that.serverId) : that.serverId != null)
            return false;
        return ext != null ? ext.equals(that.ext) : that.ext == null;
    }

    // Hashes only comicId and userId, which equals also compares, so equal objects always share a
    // hash. For example, two records for the same comic and user at different image indexes fall
    // into the same hash bucket but still compare unequal.
    @Override
    public int hashCode() {
        int result = comicId != null ? comicId.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    // Prints only userId, type and ext, so log output cannot tell apart records for different
    // comics.
    @Override
    public String toString() {
        return "ComicHistoryOperationDBean{" +
                ", userId='" + userId + '\'' +
                ", type='" + type + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
