/*
 * Models a response envelope that holds a code string, a msg string and one DataBean payload, plus
 * nested holder types for the payload's author, cp and episode entries. Callers fill instances
 * through setters or DataBean's all-arguments constructor and read them back through getters; no
 * method here validates or transforms a value. Equality works in two layers: the envelope compares
 * all three of its fields but hands the data comparison to DataBean, which looks only at comicId,
 * lastUpdateTime and episodeCount. Lists are held by reference, so whoever owns a list shares its
 * later changes with the bean.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.acg.biz.cartoon.model.cache.EpisodeItem;

import java.util.List;

public class ComicsDetailData {

    private String code;
    private String msg;
    /**
     * Payload of the envelope; it may be null, and equals and hashCode both treat a null data as
     * an ordinary comparable value rather than failing.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Two envelopes are equal when code, msg and data match pairwise; because data goes through
     * DataBean.equals, envelopes whose beans differ in title, price or episodes still count as
     * equal if the beans share comicId, lastUpdateTime and episodeCount.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class test, rather than instanceof, keeps a subclass instance from ever
        // equalling a plain ComicsDetailData, which keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ComicsDetailData that = (ComicsDetailData) o;

        // Null-safe comparison: two null codes match, while null against non-null fails; the msg
        // check below follows the same pattern.
        if (code != null ? !code.equals(that.code) : that.code != null) {
            return false;
        }
        if (msg != null ? !msg.equals(that.msg) : that.msg != null) {
            return false;
        }
        return data != null ? data.equals(that.data) : that.data == null;

    }

    /**
     * Combines exactly the three fields equals reads, so equal envelopes hash alike; each null
     * field adds 0 and the running total is multiplied by 31 before each addition, so an envelope
     * with all fields null hashes to 0.
     */
    @Override
    public int hashCode() {
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (msg != null ? msg.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    /**
     * Payload bean whose fields are mostly private behind plain getters and setters; authorList
     * and cpList have no accessors and are read and written only as public fields.
     */
    public static class DataBean {

        public List<Author> authorList;
        public List<Cp> cpList;
        /**
         * Starts at 0 on the no-arg path; the all-arguments constructor overwrites it, and despite
         * being public it also has a getter and setter.
         */
        public int monthlyMemberBenefitType = 0;

        /**
         * comicId, lastUpdateTime and episodeCount are the only fields equals and hashCode read,
         * so changing any of them while the bean is a HashSet element or HashMap key leaves it in
         * the wrong bucket.
         */
        private String comicId;
        private String title;
        private int comicType;
        private int serializeStatus;
        private String publisher;
        private String publishTime;
        private String pic;
        /**
         * Both prices are doubles stored exactly as given, with no rounding or range check.
         */
        private double episodePrice;
        private double comicPrice;
        private int priceType;
        /**
         * A long here, whereas the Cp entries in cpList carry their cpId as a String.
         */
        private long cpId;
        private int fileType;
        private String prompt;
        private String brief;
        private long lastUpdateTime;
        private int pageCount;
        private int episodeCount;
        private int salesVolume;
        private long clickCount;
        private long episodeLastOnlineTime;
        private int suitableGroup;
        private String category;
        /**
         * Stored as ints rather than booleans; nothing in this class limits them to particular
         * values.
         */
        private int isMemberOnly;
        private int isMemberFree;
        private int bossStatus;
        private int circleIdType;
        private String editorNote;
        private long circleId;
        private String authorsName;
        private String cp;
        private String lastUpdateEpisodeId;
        private int lastUpdateEpisodeOrder;
        private double comicMark;
        /**
         * Typed with EpisodeItem from the cache package rather than the nested EpisodesBean, and
         * the only field toString prints.
         */
        private List<EpisodeItem> episodes;
        private List<String> comicTags;
        private List<String> customTags;

        /**
         * Checks identity, then exact class, then the two primitive fields before the string, so
         * cheap numeric mismatches end the comparison first. Example: two beans with comicId "a",
         * episodeCount 10 and the same lastUpdateTime are equal even if title, pic or episodes
         * differ; setting episodeCount to 11 on one makes them unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            DataBean dataBean = (DataBean) o;

            if (lastUpdateTime != dataBean.lastUpdateTime) {
                return false;
            }
            if (episodeCount != dataBean.episodeCount) {
                return false;
            }
            // A null comicId equals only another null comicId.
            return comicId != null ? comicId.equals(dataBean.comicId) : dataBean.comicId == null;
        }

        /**
         * Mirrors equals by mixing comicId, lastUpdateTime and episodeCount with the
         * multiply-by-31 scheme, so beans that are equal share a hash.
         */
        @Override
        public int hashCode() {
            int result = comicId != null ? comicId.hashCode() : 0;
            // Folds the 64-bit time into an int by XOR-ing its high half into its low half, the
            // same result as Long.hashCode. Example: lastUpdateTime 4294967301 (2^32 + 5) shifted
            // right by 32 is 1, the XOR gives 2^32 + 4, and the int cast keeps 4.
            result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
            result = 31 * result + episodeCount;
            return result;
        }

        /**
         * Leaves every reference field null and every number 0, so getters such as getEpisodes or
         * getComicTags return null until a setter runs.
         */
        public DataBean() {
        }

        /**
         * Assigns each argument to the field of the same name with no checks or copies, so passed
         * lists stay shared with the caller. Near the end the parameter order differs from the
         * field order (comicTags and customTags come before comicMark and episodes), so positional
         * calls must follow this signature, not the field list.
         */
        public DataBean(String comicId, String title, int comicType, int serializeStatus, String publisher,
                        String publishTime,
                        String pic, double episodePrice, double comicPrice, int priceType, long cpId, int fileType,
                        String prompt,
                        String brief, long lastUpdateTime, int pageCount, int episodeCount, int salesVolume,
                        long clickCount,
                        long episodeLastOnlineTime, int suitableGroup, String category, int isMemberOnly,
                        int isMemberFree,
                        int bossStatus, int circleIdType, String editorNote, long circleId, String authorsName,
                        String cp,
                        String lastUpdateEpisodeId, int lastUpdateEpisodeOrder, List<String> comicTags,
                        List<String> customTags,
                        double comicMark, List<EpisodeItem> episodes,
                        List<Author> authorList, List<Cp> cpList, int monthlyMemberBenefitType) {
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
            this.comicTags = comicTags;
            this.customTags = customTags;
            this.comicMark = comicMark;
            this.episodes = episodes;
            this.authorList = authorList;
            this.cpList = cpList;
            this.monthlyMemberBenefitType = monthlyMemberBenefitType;
        }

        public int getMonthlyMemberBenefitType() {
            return monthlyMemberBenefitType;
        }

        public void setMonthlyMemberBenefitType(int monthlyMemberBenefitType) {
            this.monthlyMemberBenefitType = monthlyMemberBenefitType;
        }

        /**
         * Prints only the episodes list, so beans with different ids or titles can render
         * identically; a null list appears as the text null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "episodes=" + episodes +
                    '}';
        }

        public String getComicId() {
            return comicId;
        }

        public void setComicId(String comicId) {
            this.comicId = comicId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getComicType() {
            return comicType;
        }

        public void setComicType(int comicType) {
            this.comicType = comicType;
        }

        public int getSerializeStatus() {
            return serializeStatus;
        }

        public void setSerializeStatus(int serializeStatus) {
            this.serializeStatus = serializeStatus;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public double getEpisodePrice() {
            return episodePrice;
        }

        public void setEpisodePrice(double episodePrice) {
            this.episodePrice = episodePrice;
        }

        public double getComicPrice() {
            return comicPrice;
        }

        public void setComicPrice(double comicPrice) {
            this.comicPrice = comicPrice;
        }

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public long getCpId() {
            return cpId;
        }

        public void setCpId(long cpId) {
            this.cpId = cpId;
        }

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getEpisodeCount() {
            return episodeCount;
        }

        public void setEpisodeCount(int episodeCount) {
            this.episodeCount = episodeCount;
        }

        public int getSalesVolume() {
            return salesVolume;
        }

        public void setSalesVolume(int salesVolume) {
            this.salesVolume = salesVolume;
        }

        public long getClickCount() {
            return clickCount;
        }

        public void setClickCount(long clickCount) {
            this.clickCount = clickCount;
        }

        public long getEpisodeLastOnlineTime() {
            return episodeLastOnlineTime;
        }

        public void setEpisodeLastOnlineTime(long episodeLastOnlineTime) {
            this.episodeLastOnlineTime = episodeLastOnlineTime;
        }

        public int getSuitableGroup() {
            return suitableGroup;
        }

        public void setSuitableGroup(int suitableGroup) {
            this.suitableGroup = suitableGroup;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getIsMemberOnly() {
            return isMemberOnly;
        }

        public void setIsMemberOnly(int isMemberOnly) {
            this.isMemberOnly = isMemberOnly;
        }

        public int getIsMemberFree() {
            return isMemberFree;
        }

        public void setIsMemberFree(int isMemberFree) {
            this.isMemberFree = isMemberFree;
        }

        public int getBossStatus() {
            return bossStatus;
        }

        public void setBossStatus(int bossStatus) {
            this.bossStatus = bossStatus;
        }

        public int getCircleIdType() {
            return circleIdType;
        }

        public void setCircleIdType(int circleIdType) {
            this.circleIdType = circleIdType;
        }

        public String getEditorNote() {
            return editorNote;
        }

        public void setEditorNote(String editorNote) {
            this.editorNote = editorNote;
        }

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public String getAuthorsName() {
            return authorsName;
        }

        public void setAuthorsName(String authorsName) {
            this.authorsName = authorsName;
        }

        public String getCp() {
            return cp;
        }

        public void setCp(String cp) {
            this.cp = cp;
        }

        public String getLastUpdateEpisodeId() {
            return lastUpdateEpisodeId;
        }

        public void setLastUpdateEpisodeId(String lastUpdateEpisodeId) {
            this.lastUpdateEpisodeId = lastUpdateEpisodeId;
        }

        public int getLastUpdateEpisodeOrder() {
            return lastUpdateEpisodeOrder;
        }

        public void setLastUpdateEpisodeOrder(int lastUpdateEpisodeOrder) {
            this.lastUpdateEpisodeOrder = lastUpdateEpisodeOrder;
        }

        public List<String> getComicTags() {
            return comicTags;
        }

        public void setComicTags(List<String> comicTags) {
            this.comicTags = comicTags;
        }

        public List<String> getCustomTags() {
            return customTags;
        }

        public void setCustomTags(List<String> customTags) {
            this.customTags = customTags;
        }

        /**
         * Returns the stored list itself, so edits through it change this bean; it is null until
         * setEpisodes or the full constructor supplies one.
         */
        public List<EpisodeItem> getEpisodes() {
            return episodes;
        }

        public void setEpisodes(List<EpisodeItem> episodes) {
            this.episodes = episodes;
        }

        public double getComicMark() {
            return comicMark;
        }

        public void setComicMark(double comicMark) {
            this.comicMark = comicMark;
        }

        /**
         * Episode holder with accessors only and no equals or hashCode, so instances compare by
         * identity; ctime and utime are ints while lastUpdateTime is a long.
         */
        public static class EpisodesBean {

            private String episodeId;
            private String comicId;
            private String episodeTitle;
            private int episodeOrder;
            private int pageCount;
            private int ctime;
            private int utime;
            private long lastUpdateTime;
            private int bossStatus;
            private String publication;
            private int status;

            public String getEpisodeId() {
                return episodeId;
            }

            public void setEpisodeId(String episodeId) {
                this.episodeId = episodeId;
            }

            public String getComicId() {
                return comicId;
            }

            public void setComicId(String comicId) {
                this.comicId = comicId;
            }

            public String getEpisodeTitle() {
                return episodeTitle;
            }

            public void setEpisodeTitle(String episodeTitle) {
                this.episodeTitle = episodeTitle;
            }

            public int getEpisodeOrder() {
                return episodeOrder;
            }

            public void setEpisodeOrder(int episodeOrder) {
                this.episodeOrder = episodeOrder;
            }

            public int getPageCount() {
                return pageCount;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }

            public int getCtime() {
                return ctime;
            }

            public void setCtime(int ctime) {
                this.ctime = ctime;
            }

            public int getUtime() {
                return utime;
            }

            public void setUtime(int utime) {
                this.utime = utime;
            }

            public long getLastUpdateTime() {
                return lastUpdateTime;
            }

            public void setLastUpdateTime(long lastUpdateTime) {
                this.lastUpdateTime = lastUpdateTime;
            }

            public int getBossStatus() {
                return bossStatus;
            }

            public void setBossStatus(int bossStatus) {
                this.bossStatus = bossStatus;
            }

            public String getPublication() {
                return publication;
            }

            public void setPublication(String publication) {
                this.publication = publication;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * Public-field holder with no accessors, equals or hashCode; Cp below has the same shape
         * except that authorId and authorName become cpId and cpName.
         */
        public static class Author {
            public String actionDesc;
            public String authorId;
            public String authorName;
            public boolean hasAction;
            public String icon;
            public String name;
            public String selfDesc;
            public String talentDesc;
            public String uid;
            public int userComicType;
        }

        public static class Cp {
            public String actionDesc;
            public String cpId;
            public String cpName;
            public boolean hasAction;
            public String icon;
            public String name;
            public String selfDesc;
            public String talentDesc;
            public String uid;
            public int userComicType;
        }
    }
}
