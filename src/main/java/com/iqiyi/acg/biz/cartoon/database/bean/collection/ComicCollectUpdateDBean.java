/*
 * Room entity that records, per comic, the latest episode id and whether a new-update marker
 * should show.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.collection;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ComicCollectUpdateDBean {
    /**
     * This is the only constructor, so Room builds rows through it. Its parameter names match the
     * fields.
     */
    public ComicCollectUpdateDBean(@NonNull String comicId, String latestEpisodeId, boolean showNew) {
        this.comicId = comicId;
        this.latestEpisodeId = latestEpisodeId;
        this.showNew = showNew;
    }
    @NonNull
    @PrimaryKey
    public String comicId;

    public String latestEpisodeId;//最新话id;

    public boolean showNew = false;

    /**
     * Equality and hashCode use comicId alone. Two beans for the same comic with different episode
     * ids or flags are equal, so they collapse to one entry in a HashSet. A null comicId would
     * throw here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ComicCollectUpdateDBean.class != o.getClass()) return false;

        ComicCollectUpdateDBean that = (ComicCollectUpdateDBean) o;

        return comicId.equals(that.comicId);

    }

    @Override
    public int hashCode() {
        return comicId.hashCode();
    }

    @Override
    public String toString() {
        return "ComicCollectUpdateDBean{" +
                "comicId='" + comicId + '\'' +
                "latestEpisodeId='" + latestEpisodeId + '\'' +
                "showNew='" + showNew + '\'' +
                '}';
    }
}
