/*
 * Holds the cached catalogue of one comic: its metadata, its list of EpisodeItem entries, the user
 * and time it was stored for, and the reading-history position. copy() builds a detached duplicate
 * whose episode list holds per-item copies, so editing the copy's list leaves this one's list
 * alone. equals and hashCode both key on comicId and episodeCount only, so two catalogs of the
 * same comic with the same episode count match even if their episodes differ.
 */
package com.iqiyi.dataloader.beans.cache;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ComicCatalog
{
    public String comicId;
    public String comicTitle;
    public int autoBuy;
    public String pic;
    public int episodeCount;
    /** 漫画连载状态 */
    public int serializeStatus;
    public List<EpisodeItem> episodeItemList;
    public long timeStamp;
    public String userId;
    public int memberBookType;
    /** 包月漫画，月度会员是否可看 */
    public int isMonthlyMemberFreeRead;
    /** 月度会员权益类型 */
    public int monthlyMemberBenefitType;
    /** 是否有漫画的通用权益 */
    public int hasGeneralAuth;
    /** 服务端记录的阅读历史页码 */
    public int mHistoryPageOrder;
    public int mInitPageIndex;
    public String mHistoryEpisodeId;
    public String mHistoryEpisodeOrder;

    public ComicCatalog copy()
    {
        ComicCatalog tmp = new ComicCatalog();
        tmp.comicId = comicId;
        tmp.comicTitle = comicTitle;
        tmp.autoBuy = autoBuy;
        tmp.episodeCount = episodeCount;
        tmp.memberBookType = memberBookType;
        tmp.pic = pic;
        tmp.serializeStatus = serializeStatus;
        // A null or empty source list leaves the copy's list null rather than an empty list.
        if(!CollectionUtils.isEmpty(episodeItemList))
        {
            tmp.episodeItemList = new ArrayList<>(episodeItemList.size());
            // See EpisodeItem.copy for which episode fields carry over into each copied item.
            for(EpisodeItem item : episodeItemList)
                tmp.episodeItemList.add(item.copy());
        }
        tmp.timeStamp = timeStamp;
        tmp.userId = userId;
        tmp.isMonthlyMemberFreeRead = isMonthlyMemberFreeRead;
        tmp.monthlyMemberBenefitType = monthlyMemberBenefitType;
        tmp.hasGeneralAuth = hasGeneralAuth;
        tmp.mHistoryEpisodeId = mHistoryEpisodeId;
        tmp.mHistoryPageOrder = mHistoryPageOrder;
        tmp.mHistoryEpisodeOrder = mHistoryEpisodeOrder;
        return tmp;
    }

    /**
     * Returns true as soon as one non-null item still needs the wait-free countdown, and stops
     * scanning there; a null or empty list, or a list of only null entries, gives false.
     */
    public static boolean containWaitFreeCountDownEpisode(List<EpisodeItem> items)
    {
        if(CollectionUtils.isEmpty(items)) return false;
        boolean contain = false;
        for(EpisodeItem episodeItem : items)
        {
            if(episodeItem != null && episodeItem.needWaitFreeCountDown())
            {
                contain = true;
                break;
            }
        }
        return contain;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || ComicCatalog.class != o.getClass()) return false;

        ComicCatalog catalog = (ComicCatalog) o;

        if(episodeCount != catalog.episodeCount) return false;
        return comicId != null ? comicId.equals(catalog.comicId) : catalog.comicId == null;
    }

    @Override
    public int hashCode()
    {
        // Mirrors equals: a null comicId hashes as 0, then episodeCount is folded in; for comicId
        // "a" (hash 97) and 10 episodes the result is 97 * 31 + 10 = 3017.
        int result = comicId != null ? comicId.hashCode() : 0;
        result = 31 * result + episodeCount;
        return result;
    }

    @Override
    public String toString() {
        return "ComicCatalog{" +
                "comicTitle='" + comicTitle + '\'' +
                ", autoBuy=" + autoBuy +
                ", episodeCount=" + episodeCount +
                ", episodeItemList=" + episodeItemList +
                ", isMonthlyMemberFreeRead=" + isMonthlyMemberFreeRead +
                ", hasGeneralAuth=" + hasGeneralAuth +
                ", mInitPageIndex=" + mInitPageIndex +
                '}';
    }
}
