/*
 * One episode of a comic: its ids, order, cover, title, page count, status fields and an optional
 * picture list. Identity is the pair comicsId and episodeId, used by both equals and hashCode.
 * There are two hand-written copy methods that differ only in pictureItems: copy() leaves it null
 * and completeCopy() shares the same list object. The class implements Cloneable, but these copy
 * methods build new objects through the constructor rather than calling clone().
 */
package com.iqiyi.acg.biz.cartoon.model.cache;

import java.io.Serializable;
import java.util.List;

public class EpisodeItem implements Serializable, Cloneable{
    /**
     * 免费
     */
    public static final int AUTH_STATUS_FREE = 1;
    /**
     * 付费，已购
     */
    public static final int AUTH_STATUS_PAID = 2;
    /**
     * 付费，未购
     */
    public static final int AUTH_STATUS_UNPAID = 3;
    public String comicsId;
    public String episodeId;
    public int episodeOrder;
    public String episodeCover;
    public String episodeTitle;
    public int pageCount;
    public int authStatus;
    public int bossStatus;
    public int memberOnlyStatus;
    public String memberOnlyToast;
    public List<PictureItem> pictureItems;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EpisodeItem that = (EpisodeItem) o;

        // Both ids of this object must be non-null here, or the call throws NullPointerException.
        // Order, status and pictures do not affect equality.
        return comicsId.equals(that.comicsId) && episodeId.equals(that.episodeId);
    }

    @Override
    public int hashCode() {
        // Computed as comicsId.hashCode() * 31 + episodeId.hashCode(), which matches equals. A
        // null id throws here too.
        int result = comicsId.hashCode();
        result = 31 * result + episodeId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "EpisodeItem{" +
                " episodeId='" + episodeId + '\'' +
                ", episodeOrder=" + episodeOrder +
                ", authStatus=" + authStatus +
                ", pageCount=" + pageCount +
                ", memberOnlyStatus=" + memberOnlyStatus +
                ", pictureItems=" + (pictureItems == null ? "null" : ("" + pictureItems.size())) +
                '}';
    }

    /**
     * pictureItems is not set and stays null on the result. ComicCatalog.copy() uses this method,
     * so copied catalogs drop the picture data.
     */
    public EpisodeItem copy() {
        EpisodeItem episodeItem = new EpisodeItem();
        episodeItem.comicsId = comicsId;
        episodeItem.episodeId = episodeId;
        episodeItem.episodeOrder = episodeOrder;
        episodeItem.episodeCover = episodeCover;
        episodeItem.episodeTitle = episodeTitle;
        episodeItem.pageCount = pageCount;
        episodeItem.authStatus = authStatus;
        episodeItem.bossStatus = bossStatus;
        episodeItem.memberOnlyStatus = memberOnlyStatus;
        episodeItem.memberOnlyToast = memberOnlyToast;
        return episodeItem;
    }

    public EpisodeItem completeCopy() {
        EpisodeItem episodeItem = new EpisodeItem();
        episodeItem.comicsId = comicsId;
        episodeItem.episodeId = episodeId;
        episodeItem.episodeOrder = episodeOrder;
        episodeItem.episodeCover = episodeCover;
        episodeItem.episodeTitle = episodeTitle;
        episodeItem.pageCount = pageCount;
        episodeItem.authStatus = authStatus;
        episodeItem.bossStatus = bossStatus;
        episodeItem.memberOnlyStatus = memberOnlyStatus;
        episodeItem.memberOnlyToast = memberOnlyToast;
        // The same list reference is assigned, so adding or removing pictures through either item
        // changes what the other sees.
        episodeItem.pictureItems = pictureItems;
        return episodeItem;
    }

}
