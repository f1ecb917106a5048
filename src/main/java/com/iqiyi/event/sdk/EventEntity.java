/*
 * Serializable data holder for one event as shown in feeds: its circle info, channel url, publish
 * and badge flags, counts, cover images, recommended feeds and a search pingback entity. Every
 * member is a plain field or a getter and setter pair with no checks, so it keeps no rules of its
 * own beyond its initial values.
 */
package com.iqiyi.event.sdk;

import com.iqiyi.paopao.middlecommon.entity.FeedDetailEntity;
import com.iqiyi.paopao.middlecommon.entity.QZRecommendCardCirclesEntity;
import com.iqiyi.paopao.middlecommon.library.statistics.SearchPingBackEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes every non-transient field, so each object stored
 * in these fields must be Serializable too, or writing fails with NotSerializableException.
 */
public class EventEntity extends BaseEventEntity implements Serializable{

    /**
     * Starts as an empty entity, so getDefaultCircleInfo is non-null on a fresh object, but the
     * setter accepts null and stores it as given.
     */
    private QZRecommendCardCirclesEntity defaultCircleInfo = new QZRecommendCardCirclesEntity();

    public QZRecommendCardCirclesEntity getDefaultCircleInfo() {
        return defaultCircleInfo;
    }

    public void setDefaultCircleInfo(QZRecommendCardCirclesEntity defaultCircleInfo) {
        this.defaultCircleInfo = defaultCircleInfo;
    }

    private String mChannelUrl;

    public void setChannelUrl(String channelUrl) {
        this.mChannelUrl = channelUrl;
    }

    public String getChannelUrl() {
        return mChannelUrl;
    }

    /**
     * Publishing is enabled by default until setPublishEnable(false) is called.
     */
    private boolean isPublishEnable = true;
    //feed标题下面的用户勾勾标识
    public boolean userCheckIcon = true;
    public boolean isPublishEnable() {
        return isPublishEnable;
    }

    public void setPublishEnable(boolean publishEnable) {
        isPublishEnable = publishEnable;
    }

    public boolean isUserCheckIcon() {
        return userCheckIcon;
    }

    public void setUserCheckIcon(boolean userCheckIcon) {
        this.userCheckIcon = userCheckIcon;
    }
    private int form;
    private boolean isTodayHot;

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public boolean isTodayHot() {
        return isTodayHot;
    }

    public void setIsTodayHot(boolean isTodayHot) {
        this.isTodayHot = isTodayHot;
    }

    /**
     * These fields start at zero, false or null, and nothing in this class fills them except their
     * setters.
     */
    private long createTime;
    private int status;
    private List<QZRecommendCardCirclesEntity> circleInfos;
    private List<FeedDetailEntity> recomFeeds;
    private String coverImg;
    /**
     * Kept apart from coverImg, so setting one never changes the other.
     */
    private String coverImg_V77;
    private long commentCount;
    private long likeCount;
    private boolean isHotEvent;
    private SearchPingBackEntity pingBackEntity;
    private long creatorId;
    /**
     * 该活动是否设置了匿名参与
     */
    public boolean isAnonymous = false;
    /**
     * Starts as an empty string rather than null, unlike the other string fields declared here.
     */
    public String headImage = "";

    public String event_type;                               // 活动类型
    public String event_form;                               // 活动形式
    public String welfare_id;                               // 礼品ID
    public String welfare_name;                             // 礼品名称
    public String shareImage;                               // 用于分享平台展示的缩略图
    public String circleBusinessType;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result are seen by
     * this entity; it is null until setCircleInfos is called.
     */
    public List<QZRecommendCardCirclesEntity> getCircleInfos() {
        return circleInfos;
    }

    public void setCircleInfos(List<QZRecommendCardCirclesEntity> circleInfos) {
        this.circleInfos = circleInfos;
    }

    /**
     * Like getCircleInfos, the stored list is returned directly and is null until set.
     */
    public List<FeedDetailEntity> getRecomFeeds() {
        return recomFeeds;
    }

    public void setRecomFeeds(List<FeedDetailEntity> recomFeeds) {
        this.recomFeeds = recomFeeds;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCoverImg_V77() {
        return coverImg_V77;
    }

    public void setCoverImg_V77(String coverImg_V77) {
        this.coverImg_V77 = coverImg_V77;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isHotEvent() {
        return isHotEvent;
    }

    public void setHotEvent(boolean hotEvent) {
        isHotEvent = hotEvent;
    }

    public SearchPingBackEntity getPingBackEntity() {
        return pingBackEntity;
    }

    public void setPingBackEntity(SearchPingBackEntity pingBackEntity) {
        this.pingBackEntity = pingBackEntity;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }
}
