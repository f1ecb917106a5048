/*
 * Holds one fan gift-ranking detail as public mutable fields, so the values are written and read
 * directly with no accessors. Because it extends BaseTicketGiftBean, it can be stored wherever
 * that base type is expected, such as TicketGiftHeadBean.itemData.
 */
package com.iqiyi.dataloader.beans.ticket;

import java.io.Serializable;

/**
 * 粉丝详情
 */
public class FansGfitRankDetailInfo extends BaseTicketGiftBean implements Serializable {
    public String rank;
    public String leftDays;
    public String leftHours;
    public String totalTips;
    public String gap;
    /**
     * userRank is the only numeric field. Rank, gap, the tip totals and the remaining time are all
     * kept as text and never parsed here.
     */
    public int userRank;
    public String myComicTips;
    public String title;
    public String comicPic;

    @Override
    public String toString() {
        // String fields print inside single quotes and userRank prints bare; a null field appears
        // as the word null.
        return "FansGfitRankDetailInfo{" +
                "rank='" + rank + '\'' +
                ", leftDays='" + leftDays + '\'' +
                ", leftHours='" + leftHours + '\'' +
                ", totalTips='" + totalTips + '\'' +
                ", gap='" + gap + '\'' +
                ", userRank=" + userRank +
                ", myComicTips='" + myComicTips + '\'' +
                ", title='" + title + '\'' +
                ", comicPic='" + comicPic + '\'' +
                '}';
    }
}
