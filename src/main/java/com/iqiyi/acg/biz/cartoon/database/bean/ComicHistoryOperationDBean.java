/*
 * Holds one user's reading-history entry for one comic, with sync state, cover, chapter progress,
 * image position and availability. equals compares all twenty fields and hashCode hashes the same
 * twenty, so two entries match only when every value does, including syncStatus and recordTime.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * 阅读历史
 */
public class ComicHistoryOperationDBean {
    /**
     * equals dereferences this side's comicId and userId directly, so both must be non-null before
     * equals is called on this object.
     */
    @NonNull
    public String comicId;

    @NonNull
    public String userId;

    /**
     * The 3→4 migration set every stored value other than 2 to 1.
     */
    public int syncStatus;

    public long recordTime;
    //封面url
    public String coverUrl;

    public String title;

    /**
     * The 1→2 migration added this as TEXT, with existing rows reading '0'.
     */
    public String type;

    //总集数
    public String episodesTotalCount;
    //完结状态
    public int finishState;

    //最新章节ID
    public String latestChapterId;
    //最新章节标题
    public String latestChapterTitle;

    //最近阅读的章节ID
    public String currentChapterId;
    //最近阅读的章节标题
    public String currentChapterTitle;

    public boolean showNew;

    public String author;

    public String serverId;

    public String ext;

    //最后阅读的章节图片index
    public int readImageIndex;

    //卷ID
    public long volumeId;

    //记录可用状态
    public int availableStatus;

    @Override
    public String toString() {
        return "ComicHistoryOperationDBean{" +
                "comicId='" + comicId + '\'' +
                ", userId='" + userId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }


    /**
     * Requires exactly the same class, so a subclass instance never equals this one. Primitive
     * fields are checked first, then comicId and userId, then the nullable strings.
     */
    @Override
    public boolean equals(Object o) {
        //是否是引用拷贝
        if (this == o) return true;

        //判断是否为空或者不是同一个类
        if (o == null || ComicHistoryOperationDBean.class != o.getClass()) {
            return false;
        }

        ComicHistoryOperationDBean cho = (ComicHistoryOperationDBean) o;

        if (syncStatus != cho.syncStatus) {
            return false;
        }
        if (recordTime != cho.recordTime) {
            return false;
        }
        if (readImageIndex != cho.readImageIndex) {
            return false;
        }
        if (finishState != cho.finishState) {
            return false;
        }
        if (showNew != cho.showNew) {
            return false;
        }
        if (volumeId != cho.volumeId) {
            return false;
        }
        if (availableStatus != cho.availableStatus) {
            return false;
        }

        //判断每个字段是否相等
        if (!comicId.equals(cho.comicId)) return false;
        // A null userId on this side, like comicId on the line above, throws NullPointerException
        // instead of returning false.
        if (!userId.equals(cho.userId)) return false;
        // Null-aware check: two nulls match, but null against a value does not, so a coverUrl of
        // null against "a.jpg" returns false.
        if (coverUrl != null ? !coverUrl.equals(cho.coverUrl) : cho.coverUrl != null) return false;
        if (title != null ? !title.equals(cho.title) : cho.title != null) return false;
        if (author != null ? !author.equals(cho.author) : cho.author != null) return false;
        if (currentChapterId != null ? !currentChapterId.equals(cho.currentChapterId) : cho.currentChapterId != null)
            return false;
        if (currentChapterTitle != null ? !currentChapterTitle.equals(cho.currentChapterTitle) : cho.currentChapterTitle != null)
            return false;
        if (latestChapterTitle != null ? !latestChapterTitle.equals(cho.latestChapterTitle) : cho.latestChapterTitle != null)
            return false;
        if (latestChapterId != null ? !latestChapterId.equals(cho.latestChapterId) : cho.latestChapterId != null)
            return false;
        if (episodesTotalCount != null ? !episodesTotalCount.equals(cho.episodesTotalCount) : cho.episodesTotalCount != null)
            return false;
        if (type != null ? !type.equals(cho.type) : cho.type != null) return false;
        if (serverId != null ? !serverId.equals(cho.serverId) : cho.serverId != null) return false;
        return ext != null ? ext.equals(cho.ext) : cho.ext == null;
    }

    /**
     * Boxes the same twenty fields into an array, so any two objects that equals accepts get the
     * same hash; Arrays.hashCode counts a null element as 0.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{syncStatus, recordTime, readImageIndex, finishState, showNew,
                volumeId, availableStatus, comicId, userId, coverUrl, title, author, currentChapterId,
                currentChapterTitle, latestChapterTitle, latestChapterId, episodesTotalCount, type, serverId, ext});
    }

}
