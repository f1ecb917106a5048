/*
 * Serializable record of one history entry: the work's ids, titles, cover, author, an AcgBizType,
 * read position, times, sync and finish codes, plus album, volume and episode data. Equality
 * covers fifteen of these fields and hashCode mixes exactly the same fifteen, so equal records
 * always hash alike. The user, server id, op time, business, extension, episode list, album,
 * volume and video flag fields play no part in either. toString shows only five fields.
 */
package com.iqiyi.acg.componentmodel.history;

import com.iqiyi.acg.componentmodel.AcgBizType;

import java.io.Serializable;
import java.util.List;

public class AcgHistoryItemData implements Serializable {
    public static final int FINISH_STATE_FINISHED = 1;
    public static final int FINISH_STATE_ON_PROGRESS = 2; // 连载中


    public static final int SYNC_STATUS_NORMAL = 0;
    public static final int SYNC_STATUS_NEW = 1;
    public static final int SYNC_STATUS_DELETE = 2;
    public static final int SYNC_STATUS_UPDATE = 3;


    public String title;
    public String comicId;
    public String currentChapterId;
    public String currentChapterTitle;
    public String latestChapterTitle;
    public String chapterTitle;
    public String coverUrl;
    public String author;
    public AcgBizType type;
    public int readImageIndex;
    public long opTime;
    public long recordTime;
    public String mServerId;
    public String latestChapterId;
    public int business;
    public String userId;
    public AcgHistoryComicExt mComicExt;
    public List<String> episodeHistoryList;
    /**
     * Like every field compared in equals, changing it after the record is put in a HashSet or
     * used as a HashMap key leaves the record filed under its old hash.
     */
    public int syncStatus;

    public int finishState;
    public String episodesTotalCount;

    public String albumId;
    public String volumeId;
    public boolean video_vertical;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match rather than instanceof, so an instance of a subclass is never equal to
        // a plain AcgHistoryItemData, which keeps equals symmetric.
        if (o == null || AcgHistoryItemData.class != o.getClass()) return false;

        AcgHistoryItemData that = (AcgHistoryItemData) o;

        // Primitives are compared first with !=; each reference check after this treats two nulls
        // as equal and a null against a non-null as unequal.
        if (recordTime != that.recordTime) return false;
        if (readImageIndex != that.readImageIndex) return false;
        if (syncStatus != that.syncStatus) return false;
        if (finishState != that.finishState) return false;
        if (comicId != null ? !comicId.equals(that.comicId) : that.comicId != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null)
            return false;
        if (coverUrl != null ? !coverUrl.equals(that.coverUrl) : that.coverUrl != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null)
            return false;
        if (author != null ? !author.equals(that.author) : that.author != null)
            return false;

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
        return episodesTotalCount != null ? episodesTotalCount.equals(that.episodesTotalCount) : that.episodesTotalCount == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain over the same fields equals uses, each null field adding 0;
        // the order differs from equals, which does not affect consistency.
        int result = comicId != null ? comicId.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (coverUrl != null ? coverUrl.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (currentChapterId != null ? currentChapterId.hashCode() : 0);
        result = 31 * result + (currentChapterTitle != null ? currentChapterTitle.hashCode() : 0);
        result = 31 * result + (latestChapterTitle != null ? latestChapterTitle.hashCode() : 0);
        result = 31 * result + (chapterTitle != null ? chapterTitle.hashCode() : 0);
        result = 31 * result + (latestChapterId != null ? latestChapterId.hashCode() : 0);
        // Folds the 64-bit time into 32 bits by XOR of its halves: recordTime 4294967301 (high
        // word 1, low word 5) gives 5 ^ 1 = 4.
        result = 31 * result + (int) (recordTime ^ (recordTime >>> 32));
        result = 31 * result + readImageIndex;
        result = 31 * result + syncStatus;
        result = 31 * result + finishState;
        result = 31 * result + (episodesTotalCount != null ? episodesTotalCount.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists title, comicId, currentChapterId, currentChapterTitle and readImageIndex only; a
        // null String field prints as the text null.
        final StringBuilder sb = new StringBuilder("AcgHistoryItemData{");
        sb.append("title='").append(title).append('\'');
        sb.append(", comicId='").append(comicId).append('\'');
        sb.append(", currentChapterId=").append(currentChapterId).append("\'");
        sb.append(", currentChapterTitle=").append(currentChapterTitle).append("\'");
        sb.append(", readImageIndex=").append(readImageIndex).append("\'");
        sb.append(", }");
        return sb.toString();
    }
}
