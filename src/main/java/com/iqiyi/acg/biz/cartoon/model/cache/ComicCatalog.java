/*
 * Per-comic catalog of episodes. copy() builds an independent catalog object whose episode list
 * holds new EpisodeItem objects made by EpisodeItem.copy(). equals and hashCode look only at
 * comicId and episodeCount, so catalogs that differ in user, timestamp or episodes still collide
 * as keys in sets and maps.
 */
package com.iqiyi.acg.biz.cartoon.model.cache;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public class ComicCatalog {
    public String comicId;
    public String comicTitle;
    public int autoBuy;
    public int episodeCount;
    public String pic;
    public int serializeStatus;
    public List<EpisodeItem> episodeItemList;
    public long timeStamp;
    public String userId;
    public int isMonthlyMemberFreeRead;
    public int hasGeneralAuth;
    public int monthlyMemberBenefitType;

    /**
     * Scalars and string references are copied one by one, so changing a field on the copy leaves
     * this catalog unchanged. EpisodeItem.copy() leaves pictureItems unset, so episodes in the
     * copy carry no picture list.
     */
    public ComicCatalog copy() {
        ComicCatalog comicCatalog = new ComicCatalog();
        comicCatalog.comicId = comicId;
        comicCatalog.comicTitle = comicTitle;
        comicCatalog.autoBuy = autoBuy;
        comicCatalog.episodeCount = episodeCount;
        comicCatalog.pic = pic;
        comicCatalog.serializeStatus = serializeStatus;
        // A null or empty source list leaves the copy's episodeItemList null, so an empty list
        // does not survive copying as an empty list.
        if (!CollectionUtils.isNullOrEmpty(episodeItemList)) {
            comicCatalog.episodeItemList = new ArrayList<>(episodeItemList.size());
            for (EpisodeItem item : episodeItemList) {
                EpisodeItem itemCopy = item.copy();
                comicCatalog.episodeItemList.add(itemCopy);
            }
        }
        comicCatalog.timeStamp = timeStamp;
        comicCatalog.userId = userId;
        comicCatalog.isMonthlyMemberFreeRead = isMonthlyMemberFreeRead;
        comicCatalog.monthlyMemberBenefitType = monthlyMemberBenefitType;
        comicCatalog.hasGeneralAuth = hasGeneralAuth;
        return comicCatalog;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComicCatalog catalog = (ComicCatalog) o;
        // A null comicId equals only another null comicId, and episodeCount must match as well.
        return episodeCount == catalog.episodeCount &&
                (comicId != null ? comicId.equals(catalog.comicId) : catalog.comicId == null);
    }

    @Override
    public int hashCode() {
        // For a null comicId with episodeCount 12 the result is 0 * 31 + 12 = 12; like equals, it
        // uses only comicId and episodeCount.
        int hashCode = comicId != null ? comicId.hashCode() : 0;
        hashCode = hashCode * 31 + episodeCount;
        return hashCode;
    }
}
