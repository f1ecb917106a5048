/*
 * Holds one comic's details as private fields, each with a getter and a setter and no further
 * logic. The three constants give the meanings of serializeStatus. Setters store values exactly as
 * given, and getters return the stored values, including the same list objects.
 */
package com.iqiyi.acg.rank.bean;

import java.util.List;

public class ComicDetail {
    /**
     * 未知
     */
    public static final int SERIALIZE_STATUS_UNKNOWN_BOOK_STATUS = -1;
    /**
     * 已完结
     */
    public static final int SERIALIZE_STATUS_IS_FINISHED = 1;
    /**
     * 连载中
     */
    public static final int SERIALIZE_STATUS_IS_SERIALIZED = 2;


    private String authorsName;
    private int bossStatus;
    private String brief;
    private long circleId;
    private int circleIdType;
    private String comicId;
    private int comicType;
    private String cp;
    private String editorNote;
    private int episodeCount;
    private long episodeLastOnlineTime;
    private int fileType;
    private long lastUpdateEpisodeId;
    private int lastUpdateEpisodeOrder;
    private long lastUpdateTime;
    private int onlineStatus;
    private int pageCount;
    private String pic;
    private String icon;
    private int priceStatus;
    private int priceType;
    private String prompt;
    private String publishTime;
    private String publisher;
    /**
     * Expected to hold SERIALIZE_STATUS_UNKNOWN_BOOK_STATUS, SERIALIZE_STATUS_IS_FINISHED or
     * SERIALIZE_STATUS_IS_SERIALIZED, although nothing here enforces it.
     */
    private int serializeStatus;//见SERIALIZE_STATUS_IS_FINISHED
    private int suitableGroup;
    private String title;
    /**
     * Null until set. There is no empty default, so callers must check for null before iterating.
     */
    private List<String> comicTags;
    /**
     * The element type is left open, so any list can be stored and each element read back is an
     * Object that callers must cast themselves.
     */
    private List<?> episodes;

    public String getAuthorsName() {
        return authorsName;
    }

    public void setAuthorsName(String authorsName) {
        this.authorsName = authorsName;
    }

    public int getBossStatus() {
        return bossStatus;
    }

    public void setBossStatus(int bossStatus) {
        this.bossStatus = bossStatus;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public int getCircleIdType() {
        return circleIdType;
    }

    public void setCircleIdType(int circleIdType) {
        this.circleIdType = circleIdType;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public int getComicType() {
        return comicType;
    }

    public void setComicType(int comicType) {
        this.comicType = comicType;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getEditorNote() {
        return editorNote;
    }

    public void setEditorNote(String editorNote) {
        this.editorNote = editorNote;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public long getEpisodeLastOnlineTime() {
        return episodeLastOnlineTime;
    }

    public void setEpisodeLastOnlineTime(long episodeLastOnlineTime) {
        this.episodeLastOnlineTime = episodeLastOnlineTime;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getLastUpdateEpisodeId() {
        return lastUpdateEpisodeId;
    }

    public void setLastUpdateEpisodeId(long lastUpdateEpisodeId) {
        this.lastUpdateEpisodeId = lastUpdateEpisodeId;
    }

    public int getLastUpdateEpisodeOrder() {
        return lastUpdateEpisodeOrder;
    }

    public void setLastUpdateEpisodeOrder(int lastUpdateEpisodeOrder) {
        this.lastUpdateEpisodeOrder = lastUpdateEpisodeOrder;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPriceStatus() {
        return priceStatus;
    }

    public void setPriceStatus(int priceStatus) {
        this.priceStatus = priceStatus;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Returns the raw stored int. For example, a detail that was never given a status returns 0,
     * which equals none of the constants, so a check against FINISHED or SERIALIZED alone treats
     * it as neither.
     */
    public int getSerializeStatus() {
        return serializeStatus;
    }

    /**
     * No range check is made: any int, such as 5, is stored and returned unchanged.
     */
    public void setSerializeStatus(int serializeStatus) {
        this.serializeStatus = serializeStatus;
    }

    public int getSuitableGroup() {
        return suitableGroup;
    }

    public void setSuitableGroup(int suitableGroup) {
        this.suitableGroup = suitableGroup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to the result changes this
     * object's tags.
     */
    public List<String> getComicTags() {
        return comicTags;
    }

    /**
     * Keeps a reference to the caller's list, so later changes the caller makes to it show up
     * through getComicTags.
     */
    public void setComicTags(List<String> comicTags) {
        this.comicTags = comicTags;
    }

    /**
     * Returns the same list object that setEpisodes stored, or null if it was never set.
     */
    public List<?> getEpisodes() {
        return episodes;
    }

    /**
     * Accepts a list of any element type; the stored reference is shared with the caller.
     */
    public void setEpisodes(List<?> episodes) {
        this.episodes = episodes;
    }
}
