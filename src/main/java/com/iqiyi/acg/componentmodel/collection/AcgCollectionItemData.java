/*
 * Serializable record of one collected work for one user, with reading position, finish and sync
 * state, times and business type. Identity depends only on mId and userId, so the same work
 * collected by two users gives two distinct records, while two records with the same pair count as
 * duplicates in sets and maps.
 */
package com.iqiyi.acg.componentmodel.collection;

import com.iqiyi.acg.componentmodel.AcgBizType;

import java.io.Serializable;
import java.util.Objects;

public class AcgCollectionItemData implements Serializable {
    //收藏作品类型
    public static final String TYPE_COMIC = "0";
    public static final String TYPE_CARTOON = "1";
    public static final String TYPE_LIGHT = "0";

    //收藏对应信息状态
    public static final int FINISH_STATE_UNKONWN = 0;
    public static final int FINISH_STATE_FINISHED = 1;
    public static final int FINISH_STATE_ON_PROGRESS = 2;

    /**
     * Sync status codes: 0 for normal, 1 for new, 2 for deleted.
     */
    public static final int SYNC_STATUS_NEW = 1;
    public static final int SYNC_STATUS_DELETE = 2;
    public static final int SYNC_STATUS_NORMAL = 0;


    public String mId;
    public String mTitle;
    public String imageUrl;
    public String author;
    public String volumeId;
    public int readImageIndex;
    public int isFinished;
    public int status;
    public long collectTime;
    public long lastUpdateTime;
    public String latestChapterId;
    public String userId;
    public String mServerId;
    public String currentChapterId;
    public String currentChapterTitle;
    public String latestEpisodeTitle;
    public String latestChapterTitle;
    public String totalCount;
    public String prompt;
    public AcgBizType type;
    public AcgCollectionComicExt mComicExt;

    public AcgCollectionItemData() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, so an instance of a subclass never equals one of this class.
        if (o == null || AcgCollectionItemData.class != o.getClass()) {
            return false;
        }

        AcgCollectionItemData other = (AcgCollectionItemData) o;

        // Titles, progress and times play no part here. For example, two records with mId "12" and
        // userId "u1" but different readImageIndex are equal.
        return Objects.equals(this.mId, other.mId) && Objects.equals(this.userId, other.userId);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals and counts null as 0. The result is 31 times the hash
        // of mId plus the hash of userId, which keeps hashing consistent with equals.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }
}
