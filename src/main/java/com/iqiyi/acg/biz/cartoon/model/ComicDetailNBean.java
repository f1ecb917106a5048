/*
 * Holds the full detail of one comic in public fields, with nested Popularity counters and Author
 * and Cp profile lists. It can be built empty and filled field by field, or filled in one call by
 * the 42-argument constructor. ComicModel's second constructor copies a subset of these fields,
 * reading only popularity.total from the nested counters. Equality and hashing use just comicId,
 * lastUpdateTime and episodeCount, so two beans describing the same update of a comic match even
 * if other fields differ.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class ComicDetailNBean {

    /**
     * comicId
     */
    public String comicId;
    /**
     * title
     */
    public String title;
    /**
     * comicType 1-动漫，2-绘本，3-连环画，4-条漫，5-四格
     */
    public int comicType;
    /**
     * serializeStatus
     */
    public int serializeStatus;
    /**
     * publisher
     */
    public String publisher;
    /**
     * publishTime
     */
    public String publishTime;
    /**
     * pic
     */
    public String pic;
    /**
     * episodePrice
     */
    public double episodePrice;

    /**
     * 漫画价格
     */
    public double comicPrice;
    /**
     * priceType
     */
    public int priceType;
    /**
     * cpId
     */
    public long cpId;
    /**
     * 漫画文件类型 1：图片 2：AR 。 5：mp4 20：pdf
     */
    public int fileType;
    /**
     * prompt
     */
    public String prompt;
    /**
     * brief
     */
    public String brief;
    /**
     * lastUpdateTime
     */
    public long lastUpdateTime;
    /**
     * pageCount
     */
    public int pageCount;
    /**
     * episodeCount
     */
    public int episodeCount;
    /**
     * 销量
     */
    public int salesVolume;
    /**
     * 播放量
     */
    public long clickCount;
    /**
     * episodeLastOnlineTime
     */
    public long episodeLastOnlineTime;
    /**
     * suitableGroup
     */
    public int suitableGroup;
    /**
     * 作品分类
     */
    public String category;
    /**
     * 是否会员专享
     */
    public int isMemberOnly;
    /**
     * 是否会员免费
     */
    public int isMemberFree;
    /**
     * bossStatus == 2已经下架，无法阅读
     */
    public int bossStatus;
    /**
     * circleIdType
     */
    public int circleIdType;

    /**
     * editorNote
     */
    public String editorNote;

    /**
     * circleId
     */
    public long circleId;
    /**
     * authorsName
     */
    public String authorsName;
    /**
     * cp
     */
    public String cp;
    /**
     * lastUpdateEpisodeId
     */
    public String lastUpdateEpisodeId;
    /**
     * lastUpdateEpisodeOrder
     */
    public int lastUpdateEpisodeOrder;
    /**
     * latestEpisodeTitle
     */
    public String latestEpisodeTitle;
    /**
     * lastEpisodeCover
     */
    public String lastEpisodeCover;
    /**
     * comicTags
     */
    public List<String> comicTags;
    /**
     * customTags
     */
    public List<String> customTags;

    /**
     * 漫画评分
     */
    public double comicMark;
    /**
     * 1-有角色阅读权限；0-无
     */
    public int hasGeneralAuth;

    /**
     * popularity
     */
    public Popularity popularity;

    /**
     * Four view counters by period; when the whole object is null, ComicModel records its
     * popularity as -1 instead of reading total.
     */
    public static class Popularity {
        /**
         * 周
         */
        public long weekly;
        /**
         * 总的
         */
        public long total;
        /**
         * 日
         */
        public long daily;
        /**
         * 月
         */
        public long monthly;
    }

    /**
     * 收藏
     */
    public long favorites;

    /**
     * authorList
     */
    public List<Author> authorList;

    /**
     * Author and Cp carry the same profile fields (uid, name, icon, action and description texts);
     * they differ only in the id and name pair, authorId/authorName here versus cpId/cpName there.
     */
    public static class Author {

        /**
         * userComicType  -----是否漫画创作者；1-是 0-否
         */
        public int userComicType;

        /**
         * authorId----ID
         */
        public String authorId;
        /**
         * authorName---名字
         */
        public String authorName;

        /**
         * uid
         */
        public String uid;
        /**
         * 名字
         */
        public String name;
        /**
         * icon
         */
        public String icon;
        /**
         * hasAction
         */
        public boolean hasAction;
        /**
         * actionDesc
         */
        public String actionDesc;
        /**
         * talentDesc
         */
        public String talentDesc;
        /**
         * selfDesc
         */
        public String selfDesc;
    }

    /**
     * cpList
     * 创作者列表
     */
    public List<Cp> cpList;

    /**
     * cpId here is a String, while the outer class's cpId is a long.
     */
    public static class Cp {
        /**
         * 是否创作者；1-是 0-否
         */
        public int userComicType;
        /**
         * 创作者cp化ID
         */
        public String cpId;
        /**
         * 创作者名字
         */
        public String cpName;

        /**
         * uid
         */
        public String uid;
        /**
         * 名字
         */
        public String name;
        /**
         * icon
         */
        public String icon;
        /**
         * hasAction
         */
        public boolean hasAction;
        /**
         * actionDesc
         */
        public String actionDesc;
        /**
         * talentDesc
         */
        public String talentDesc;
        /**
         * selfDesc
         */
        public String selfDesc;
    }

    /**
     * Leaves every reference null and every number 0, so popularity stays null until set and
     * ComicModel then falls back to -1.
     */
    public ComicDetailNBean(){

    }

    /**
     * Assigns each of the 42 parameters to the field of the same name, in declaration order. Many
     * neighbours share a type (comicType and serializeStatus are both int, episodePrice and
     * comicPrice both double), so swapped arguments compile and go unnoticed.
     */
    public ComicDetailNBean(String comicId, String title, int comicType, int serializeStatus, String publisher, String publishTime, String pic, double episodePrice, double comicPrice, int priceType, long cpId, int fileType, String prompt, String brief, long lastUpdateTime, int pageCount, int episodeCount, int salesVolume, long clickCount, long episodeLastOnlineTime, int suitableGroup, String category,
                            int isMemberOnly, int isMemberFree, int bossStatus, int circleIdType, String editorNote, long circleId, String authorsName, String cp, String lastUpdateEpisodeId, int lastUpdateEpisodeOrder, String latestEpisodeTitle, String lastEpisodeCover, List<String> comicTags, List<String> customTags, double comicMark, int hasGeneralAuth,
                            Popularity popularity, long favorites, List<Author> authorList, List<Cp> cpList) {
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
        // Lists, popularity, authorList and cpList are stored by reference, so the caller and this
        // bean share them.
        this.comicTags = comicTags;
        this.customTags = customTags;
        this.comicMark = comicMark;
        this.hasGeneralAuth = hasGeneralAuth;
        this.popularity = popularity;
        this.favorites = favorites;
        this.authorList = authorList;
        this.cpList = cpList;
    }

    /**
     * Only comicId, lastUpdateTime and episodeCount decide equality. Example: two beans with
     * comicId "7", time 1000 and 12 episodes are equal even with different titles; if one later
     * has 13 episodes, they are not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // getClass rather than instanceof means a subclass instance is never equal to a plain
        // ComicDetailNBean.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ComicDetailNBean that = (ComicDetailNBean) o;

        if (lastUpdateTime != that.lastUpdateTime) {
            return false;
        }
        if (episodeCount != that.episodeCount) {
            return false;
        }
        // Null-safe: two null ids count as equal, one null and one set do not.
        return comicId != null ? comicId.equals(that.comicId) : that.comicId == null;

    }

    /**
     * Built from the same three fields as equals, so equal beans always hash alike; changing any
     * of them while the bean is a key in a hash-based collection leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        int result = comicId != null ? comicId.hashCode() : 0;
        // Folds the 64-bit time into 32 bits by XOR of its halves: for time 2^32 + 5 the high half
        // is 1 and the low half 5, giving 5 ^ 1 = 4.
        result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
        result = 31 * result + episodeCount;
        return result;
    }
}
