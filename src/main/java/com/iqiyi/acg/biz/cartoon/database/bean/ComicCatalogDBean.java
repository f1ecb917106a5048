/*
 * Holds one comic's catalog record as public fields. The record carries its title, cover, episode
 * count, purchase and membership flags, an etag, and the owning user. Apart from toString it has
 * no logic, so every value is set and read directly by callers.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class ComicCatalogDBean {
    /**
     * comicId is the field marked non-null and identifies the catalog.
     */
    @NonNull
    public String comicId;
    public String comicTitle;
    public int autoBuy;
    public String etag;
    public int episodeCount;
    public String pic;//漫画封面图，正方形
    public int serializeStatus;
    public int from;
    public long timeStamp;
    public String userId;
    public int isMonthlyMemberFreeRead;
    public int monthlyMemberBenefitType;

    /**
     * Deprecated, yet toString still prints it.
     */
    @Deprecated
    public boolean isFullCatalog;

    public int hasGeneralAuth;
    /**
     * The episodes of this catalog, nested in the bean.
     */
    public List<ComicCatalogEpisodeDBean> episodeItemList;

    @Override
    public String toString() {
        // Prints every field, including each nested episode through that episode's own toString.
        return "ComicCatalogDBean{" +
                "comicId='" + comicId + '\'' +
                ", comicTitle='" + comicTitle + '\'' +
                ", autoBuy=" + autoBuy +
                ", etag='" + etag + '\'' +
                ", episodeCount=" + episodeCount +
                ", pic='" + pic + '\'' +
                ", serializeStatus=" + serializeStatus +
                ", from=" + from +
                ", timeStamp=" + timeStamp +
                ", userId='" + userId + '\'' +
                ", isMonthlyMemberFreeRead=" + isMonthlyMemberFreeRead +
                ", monthlyMemberBenefitType=" + monthlyMemberBenefitType +
                ", isFullCatalog=" + isFullCatalog +
                ", hasGeneralAuth=" + hasGeneralAuth +
                ", episodeItemList=" + episodeItemList +
                '}';
    }
}
