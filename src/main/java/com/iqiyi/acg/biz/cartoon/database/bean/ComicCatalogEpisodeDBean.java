/*
 * Holds one episode of a comic catalog as public fields. It records order, cover, charge and
 * member-only flags, authorization state and page count.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

public class ComicCatalogEpisodeDBean {
    /**
     * comicId and episodeId are both marked non-null and together name the episode.
     */
    @NonNull
    public String comicId;
    public int chargeType;
    @NonNull
    public String episodeId;
    public String episodeTitle;
    public int episodeOrder;
    public String episodeCover;// 非方形
    public int memberOnlyStatus;
    public String memberOnlyToast;
    public int authStatus;
    public int pageCount;

    /**
     * The deprecated string fields start as empty strings rather than null.
     */
    @Deprecated
    public String comicTitle = "";
    @Deprecated
    public String comicBookCover = "";
    @Deprecated
    public long comicUpdateTime;
    @Deprecated
    public int episodeStatus;
    @Deprecated
    public String etag = "";
    @Deprecated
    public boolean fromDb;

    public int serializeStatus = 0;

    @Override
    public String toString() {
        // Prints only five fields, leaving out ids other than episodeId.
        return "ComicCatalogEpisodeDBean{" +
                "episodeId='" + episodeId + '\'' +
                ", episodeOrder=" + episodeOrder +
                ", pageCount=" + pageCount +
                ", authStatus=" + authStatus +
                ", memberOnlyStatus=" + memberOnlyStatus +
                '}';
    }
}
