/*
 * Describes one book entry in a listing: id, title, cover, reading progress, int status codes,
 * counts, a corner icon and two navigation targets, a ClickEventBean and a plain eventUrl string.
 * Each getter and setter reads or writes its field directly with no checks, so nulls and any int
 * code pass through unchanged. Numeric fields default to 0 and object fields to null when no value
 * was set.
 */
package com.iqiyi.dataloader.beans.combine;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class IPBookBean extends AcgSerializeBean {
    /**
     * 可读状态
     */
    private int availableStatus;
    /**
     * 读过时间
     */
    private long duration;
    /**
     * 漫画id
     */
    private String id;
    /**
     * 封面图
     */
    private String imageUrl;
    /**
     * 最后一话序号
     *
     * (如果是文章，则对应当前阅读的章节)
     */
    private String lastEpisodeOrder;
    /**
     * 最新更新时间
     */
    private long lastOnlineTime;
    /**
     * 连载状态
     */
    private int serializeStatus;
    /**
     * 漫画名
     */
    private String title;
    /**
     * 总话数
     * (如果是文章，则是总章节数)
     */
    private int totalEpisode;
    /**
     * 总字数
     * (如果是漫画，则为0)
     */
    private long totalWords;
    /**
     * 类型
     */
    private int type;
    /**
     * 追漫
     */
    private long followCount;
    /**
     * 角标
     */
    private String funIcon;
    /**
     * 道具投放策略落地页逻辑
     */
    private ClickEventBean clickEvent;
    /**
     * 配置的跳转链接跳转逻辑
     */
    private String eventUrl;

    public int getAvailableStatus() {
        return availableStatus;
    }

    /**
     * The accessor pair is named ClickEventBean while the field is clickEvent; both methods work
     * on that one field, so callers must use getClickEventBean and setClickEventBean to reach it.
     */
    public ClickEventBean getClickEventBean() {
        return clickEvent;
    }

    public long getDuration() {
        return duration;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public long getFollowCount() {
        return followCount;
    }

    public String getFunIcon() {
        return funIcon;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Kept as text, not as a number, so arithmetic or numeric ordering needs parsing first; for
     * example, comparing "10" and "9" as strings puts "10" first.
     */
    public String getLastEpisodeOrder() {
        return lastEpisodeOrder;
    }

    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    public int getSerializeStatus() {
        return serializeStatus;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalEpisode() {
        return totalEpisode;
    }

    /**
     * For comics this is 0, so code that tells comics from articles, or shows a word count, sees 0
     * both for a comic and for an article with no text.
     */
    public long getTotalWords() {
        return totalWords;
    }

    /**
     * Returned as a raw int; no value range is checked here, so any meaning given to the type code
     * lives in callers.
     */
    public int getType() {
        return type;
    }

    public void setAvailableStatus(int availableStatus) {
        this.availableStatus = availableStatus;
    }

    /**
     * Stores the reference as given, so later changes to that ClickEventBean object are visible
     * through this entry.
     */
    public void setClickEventBean(ClickEventBean clickEvent) {
        this.clickEvent = clickEvent;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEventUrl(String eventUrl) {
        this.eventUrl = eventUrl;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public void setFunIcon(String funIcon) {
        this.funIcon = funIcon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastEpisodeOrder(String lastEpisodeOrder) {
        this.lastEpisodeOrder = lastEpisodeOrder;
    }

    public void setLastOnlineTime(long lastOnlineTime) {
        this.lastOnlineTime = lastOnlineTime;
    }

    public void setSerializeStatus(int serializeStatus) {
        this.serializeStatus = serializeStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalEpisode(int totalEpisode) {
        this.totalEpisode = totalEpisode;
    }

    public void setTotalWords(long totalWords) {
        this.totalWords = totalWords;
    }

    public void setType(int type) {
        this.type = type;
    }
}
