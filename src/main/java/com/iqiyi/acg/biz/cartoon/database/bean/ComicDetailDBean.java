/*
 * Carries a comic's detail record: identity, pricing and membership flags, counts, latest-episode
 * info, tags, rating, popularity, authors and content providers. The no-argument constructor
 * leaves every field at its Java default, while the other sets all 43 fields from arguments in
 * declaration order. Callers pass those values positionally, so swapping same-typed neighbours
 * such as episodePrice and comicPrice still compiles. toString prints only comicId and title.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 漫画详情本地数据库
 */
public class ComicDetailDBean {
    @NonNull
    public String comicId;
    public String title;
    public int comicType;
    public int serializeStatus;
    public String publisher;
    public String publishTime;
    public String pic;
    public double episodePrice;
    public double comicPrice;
    public int priceType;
    public long cpId;
    public int fileType;
    public String prompt;
    public String brief;
    public long lastUpdateTime;
    public int pageCount;
    public int episodeCount;
    public int salesVolume;
    public long clickCount;
    public long episodeLastOnlineTime;
    public int suitableGroup;
    public String category;
    public int isMemberOnly;
    public int isMemberFree;
    public int bossStatus;

    public int circleIdType;
    /**
     * 编辑推荐
     */
    public String editorNote;
    public long circleId;
    public String authorsName;
    public String cp;
    public String lastUpdateEpisodeId;
    public int lastUpdateEpisodeOrder;

    /**
     * The 6→7 migration gives this its own TEXT column, NULL on rows that existed before.
     */
    public String latestEpisodeTitle;
    //最后一话封面
    public String lastEpisodeCover;
    //普通漫画标签
    public List<String> comicTags;
    //自定义标签
    public List<String> customTags;
    //评分
    public double comicMark;
    //是否有全员鉴权 0,不需要 1，需要
    public int hasGeneralAuth;

    //人气
    public ComicDetailPopularity popularity;
    //收藏
    public long favorites;
    //作者
    public List<ComicDetailAuthor> authorList;
    //cp
    public List<ComicDetailCP> cpList;
    //漫画来源
    public String comicSource;

    /**
     * Groups four popularity counts; the detail table's popularity column from the 6→7 migration
     * is TEXT with a NULL default, while favorites beside it is INTEGER NOT NULL defaulting to 0.
     */
    public static class ComicDetailPopularity{
        public long monthly;
        public long daily;
        public long weekly;
        public long total;
    }

    /**
     * Leaves numbers at 0 and every reference, including the lists and popularity, at null.
     */
    public ComicDetailDBean(){

    }

    /**
     * Assigns each argument straight to the field of the same name, so the lists and popularity
     * object passed in are the same objects the caller holds.
     */
    public ComicDetailDBean(@NonNull String comicId, String title, int comicType, int serializeStatus, String publisher, String publishTime, String pic, double episodePrice, double comicPrice, int priceType, long cpId, int fileType, String prompt, String brief, long lastUpdateTime, int pageCount, int episodeCount, int salesVolume, long clickCount, long episodeLastOnlineTime, int suitableGroup, String category, int isMemberOnly, int isMemberFree, int bossStatus, int circleIdType, String editorNote, long circleId, String authorsName, String cp, String lastUpdateEpisodeId, int lastUpdateEpisodeOrder, String latestEpisodeTitle, String lastEpisodeCover, List<String> comicTags, List<String> customTags, double comicMark, int hasGeneralAuth, ComicDetailPopularity popularity, long favorites, List<ComicDetailAuthor> authorList, List<ComicDetailCP> cpList, String comicSource) {
        this.comicId = comicId;
        this.title = title;
        this.comicType = comicType;
        this.serializeStatus = serializeStatus;
        this.publisher = publisher;
        this.publishTime = publishTime;
        this.pic = pic;
        this.episodePrice = episodePrice;
        this.comicPrice = comicPrice;
        this.priceType = priceType;
        this.cpId = cpId;
        this.fileType = fileType;
        this.prompt = prompt;
        this.brief = brief;
        this.lastUpdateTime = lastUpdateTime;
        this.pageCount = pageCount;
        this.episodeCount = episodeCount;
        this.salesVolume = salesVolume;
        this.clickCount = clickCount;
        this.episodeLastOnlineTime = episodeLastOnlineTime;
        this.suitableGroup = suitableGroup;
        this.category = category;
        this.isMemberOnly = isMemberOnly;
        this.isMemberFree = isMemberFree;
        this.bossStatus = bossStatus;
        this.circleIdType = circleIdType;
        this.editorNote = editorNote;
        this.circleId = circleId;
        this.authorsName = authorsName;
        this.cp = cp;
        this.lastUpdateEpisodeId = lastUpdateEpisodeId;
        this.lastUpdateEpisodeOrder = lastUpdateEpisodeOrder;
        this.latestEpisodeTitle = latestEpisodeTitle;
        this.lastEpisodeCover = lastEpisodeCover;
        this.comicTags = comicTags;
        this.customTags = customTags;
        this.comicMark = comicMark;
        this.hasGeneralAuth = hasGeneralAuth;
        this.popularity = popularity;
        this.favorites = favorites;
        this.authorList = authorList;
        this.cpList = cpList;
        this.comicSource = comicSource;
    }

    /**
     * Because only comicId and title appear, two beans that differ in any other field print the
     * same text.
     */
    @Override
    public String toString() {
        return "ComicDetailDBean{" +
                "comicId='" + comicId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
