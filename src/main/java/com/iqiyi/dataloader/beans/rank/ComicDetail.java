/*
 * Holds the detail of one comic in private fields, each with a plain getter and setter, plus three
 * constants that name the serialize status values. No accessor validates or converts a value, so
 * serializeStatus can hold any int; the constants only give names to -1, 1 and 2 for callers to
 * compare against. The list getters return the stored list references, so a caller that changes a
 * returned list also changes this object's data.
 */
package com.iqiyi.dataloader.beans.rank;

import java.util.List;

public class ComicDetail {
    /**
     * 默认未知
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

    /**
     * The circle id is paired with circleIdType, but the two are set by separate setters, so
     * nothing keeps them consistent.
     */
    private long circleId;

    private int circleIdType;

    private String comicId;

    private int comicType;

    private String cp;

    private String editorNote;

    /**
     * episodeCount is stored apart from the episodes list, so it need not equal that list's size.
     */
    private int episodeCount;

    private long episodeLastOnlineTime;

    private int fileType;

    private String icon;

    /**
     * The last update id, order and time are independent of episodeCount and episodes, and no
     * setter keeps them in step.
     */
    private long lastUpdateEpisodeId;

    private int lastUpdateEpisodeOrder;

    /**
     * Times here are longs, while publishTime below is a String, so the two kinds of time are
     * stored in different forms.
     */
    private long lastUpdateTime;

    private int onlineStatus;

    private int pageCount;

    private String pic;

    private int priceStatus;

    private int priceType;

    private String prompt;

    private String publisher;

    /**
     * Compare this with the SERIALIZE_STATUS constants above; the setter accepts any int, so
     * values other than -1, 1 and 2 pass through unchanged.
     */
    private int serializeStatus;

    private int suitableGroup;

    private String title;

    private String publishTime;

    /**
     * Typed as a list of unknown elements, so readers get Object items and must cast them to
     * whatever element type they expect.
     */
    private List<?> episodes;

    /**
     * Tags are a list of strings here, while the month ticket rank entry in this package holds
     * comicTags as a single String.
     */
    private List<String> comicTags;

    public String getAuthorsName() {
        return authorsName;
    }

    public int getBossStatus() {
        return bossStatus;
    }

    public String getBrief() {
        return brief;
    }

    public long getCircleId() {
        return circleId;
    }

    public int getCircleIdType() {
        return circleIdType;
    }

    public String getComicId() {
        return comicId;
    }

    public List<String> getComicTags() {
        return comicTags;
    }

    public int getComicType() {
        return comicType;
    }

    public String getCp() {
        return cp;
    }

    public String getEditorNote() {
        return editorNote;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public long getEpisodeLastOnlineTime() {
        return episodeLastOnlineTime;
    }

    /**
     * Returns null until setEpisodes is called, because the field has no initial value.
     */
    public List<?> getEpisodes() {
        return episodes;
    }

    public int getFileType() {
        return fileType;
    }

    public String getIcon() {
        return icon;
    }

    public long getLastUpdateEpisodeId() {
        return lastUpdateEpisodeId;
    }

    public int getLastUpdateEpisodeOrder() {
        return lastUpdateEpisodeOrder;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getPic() {
        return pic;
    }

    public int getPriceStatus() {
        return priceStatus;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public int getSerializeStatus() {
        return serializeStatus;
    }

    public int getSuitableGroup() {
        return suitableGroup;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthorsName(String authorsName) {
        this.authorsName = authorsName;
    }

    public void setBossStatus(int bossStatus) {
        this.bossStatus = bossStatus;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public void setCircleIdType(int circleIdType) {
        this.circleIdType = circleIdType;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setComicTags(List<String> comicTags) {
        this.comicTags = comicTags;
    }

    public void setComicType(int comicType) {
        this.comicType = comicType;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public void setEditorNote(String editorNote) {
        this.editorNote = editorNote;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setEpisodeLastOnlineTime(long episodeLastOnlineTime) {
        this.episodeLastOnlineTime = episodeLastOnlineTime;
    }

    /**
     * Stores the given list as is, so any later change the caller makes to that list shows through
     * getEpisodes.
     */
    public void setEpisodes(List<?> episodes) {
        this.episodes = episodes;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLastUpdateEpisodeId(long lastUpdateEpisodeId) {
        this.lastUpdateEpisodeId = lastUpdateEpisodeId;
    }

    public void setLastUpdateEpisodeOrder(int lastUpdateEpisodeOrder) {
        this.lastUpdateEpisodeOrder = lastUpdateEpisodeOrder;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPriceStatus(int priceStatus) {
        this.priceStatus = priceStatus;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setSerializeStatus(int serializeStatus) {
        this.serializeStatus = serializeStatus;
    }

    public void setSuitableGroup(int suitableGroup) {
        this.suitableGroup = suitableGroup;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
