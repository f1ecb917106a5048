/*
 * Holds a comic's catalogue data in private fields reached only through plain getters and setters,
 * with no checks or derived values. Numeric codes such as comicType, fileType and bossStatus are
 * stored exactly as given. Several fields share names with ComicDetailNBean but not always types:
 * lastUpdateEpisodeId is a long here and a String there, and comicTags is a List while
 * ComicHomeComic keeps it as a String.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

/**
 * No equals or hashCode is defined, so two instances are equal only if they are the same object,
 * unlike ComicDetailNBean.
 */
public class ComicDetail {

    /**
     * These three serialize-status codes are not referenced inside this class; the 1 and 2
     * meanings match the serializeStatus comment in ComicList.
     */
    public static final int SERIALIZE_STATUS_IS_FINISHED = 1;  //已经完结
    public static final int SERIALIZE_STATUS_IS_SERIALIZED = 2; //连载中
    /**
     * An unset serializeStatus reads 0, not this -1, because int fields start at 0; code that
     * treats -1 as unknown must set it explicitly.
     */
    public static final int SERIALIZE_STATUS_UNKNOWN_BOOK_STATUS = -1; //未知状态

    /**
     * authorsName
     */
    private String authorsName;
    /**
     * bossStatus
     * bossStatus==2 已下线
     */
    private int bossStatus;
    /**
     * brief
     */
    private String brief;
    /**
     * circleId
     */
    private long circleId;
    /**
     * circleIdType
     */
    private int circleIdType;
    /**
     * comicId
     */
    private String comicId;
    /**
     * comicType 1-动漫，2-绘本，3-连环画，4-条漫，5-四格
     */
    private int comicType;
    /**
     * cp
     */
    private String cp;

    /**
     * editorNote
     */
    private String editorNote;
    /**
     * episodeCount
     */
    private int episodeCount;
    /**
     * episodeLastOnlineTime
     */
    private long episodeLastOnlineTime;
    /**
     * fileType
     * 漫画文件类型 1：图片 2：AR 。 5：mp4 20：pdf
     */
    private int fileType;
    /**
     * lastUpdateEpisodeId
     */
    private long lastUpdateEpisodeId;
    /**
     * lastUpdateEpisodeOrder
     */
    private int lastUpdateEpisodeOrder;
    /**
     * lastUpdateTime
     */
    private long lastUpdateTime;

    /**
     * onlineStatus
     */
    private int onlineStatus;
    /**
     * pageCount
     */
    private int pageCount;
    /**
     * pic
     */
    private String pic;
    /**
     * priceStatus
     */
    private int priceStatus;
    /**
     * priceType
     */
    private int priceType;
    /**
     * prompt
     */
    private String prompt;
    /**
     * publishTime
     */
    private String publishTime;
    /**
     * publisher
     */
    private String publisher;
    /**
     * serializeStatus
     */
    private int serializeStatus;
    /**
     * suitableGroup
     */
    private int suitableGroup;
    /**
     * title
     */
    private String title;
    /**
     * comicTags
     */
    private List<String> comicTags;
    /**
     * episodes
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

    /**
     * Any int is accepted; the field comment gives 2 as the offline case, and other values pass
     * through unchanged.
     */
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

    /**
     * No range check: a value outside the documented 1–5 is stored and returned as is.
     */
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

    /**
     * Same as comicType: values other than the listed file types are kept without complaint.
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * A long here, while ComicDetailNBean and ComicModel hold this id as a String, so moving it
     * between them needs an explicit parse or format, and a non-numeric String id cannot be stored
     * here.
     */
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

    /**
     * lastUpdateTime and episodeLastOnlineTime are longs, whereas publishTime is kept as a String,
     * so the three cannot be compared directly.
     */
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

    public int getSerializeStatus() {
        return serializeStatus;
    }

    /**
     * Stored unchecked; nothing ties it to the SERIALIZE_STATUS constants.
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

    public List<String> getComicTags() {
        return comicTags;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list show through
     * getComicTags, and null is stored as null.
     */
    public void setComicTags(List<String> comicTags) {
        this.comicTags = comicTags;
    }

    /**
     * The wildcard type lets setEpisodes take a list of any element type, but readers get elements
     * only as Object and cannot add to the list except null without a cast.
     */
    public List<?> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<?> episodes) {
        this.episodes = episodes;
    }
}
