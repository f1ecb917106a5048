/*
 * Holds the data of one welfare item: its name, award, tag, cover, description, share link, prize
 * count and picture, participant count, begin and end times, status values and whether publishing
 * is allowed, plus recommended feeds and circle choices. It is a plain bean, filled and read
 * through getters and setters that store and return values as given, with no checks or copying.
 * Implementing Serializable lets it pass whole through Java serialization, which also serializes
 * the feed list and circle objects it refers to.
 */
package com.iqiyi.paopao.middlecommon.components.feedcollection.entity;

import com.iqiyi.paopao.middlecommon.entity.FeedDetailEntity;
import com.iqiyi.paopao.middlecommon.entity.QZRecommendCardCirclesEntity;

import java.io.Serializable;
import java.util.List;

public class WelfareDetailEntity implements Serializable {
    /**
     * Boxed Long, so the id can be null until set and getmWelfareId may return null; unboxing that
     * result into a long throws NullPointerException.
     */
    private Long mWelfareId; //福利id
    private String mWelfareName; //福利名称
    private String mWelfareAward; // 奖项名
    private String mWelfareTag; // 福利标签
    private String mWelfareCover; //封面
    private String mWelfareDescription; // 详情
    private String mWelfareShareUrl; //share url
    private int mWelfareAwardNum; //奖品数量
    private String mWelfareAwardPic; //奖品图片
    private int mWelfareUserCount; //参与用户数
    /**
     * Begin and end times default to 0 and are stored as given; nothing here checks that the end
     * comes after the beginning.
     */
    private long mBeginTime; //开始时间
    private long mEndTime; //结束时间
    private int mStatus; //状态
    private int mActivityStatus; //活动状态
    /**
     * Defaults to true, so publishing counts as allowed unless setPublishEnable(false) is called;
     * the boolean getter keeps the field's name isPublishEnable.
     */
    private boolean isPublishEnable = true;//是否允许发布

    /**
     * These references start as null, not empty, so callers must check for null before iterating
     * mRecomFeeds or mCircleInfos.
     */
    private List<FeedDetailEntity> mRecomFeeds;
    private List<QZRecommendCardCirclesEntity> mCircleInfos;
    /**
     * A single circle held apart from mCircleInfos; nothing here ties it to an entry of that list.
     */
    private QZRecommendCardCirclesEntity mDefaultCircleInfo;

    public boolean isPublishEnable() {
        return isPublishEnable;
    }

    public void setPublishEnable(boolean publishEnable) {
        isPublishEnable = publishEnable;
    }

    /**
     * Returns the stored list itself, so a caller changing it changes this entity.
     */
    public List<FeedDetailEntity> getmRecomFeeds() {
        return mRecomFeeds;
    }

    public void setmRecomFeeds(List<FeedDetailEntity> mRecomFeeds) {
        this.mRecomFeeds = mRecomFeeds;
    }

    public List<QZRecommendCardCirclesEntity> getmCircleInfos() {
        return mCircleInfos;
    }

    public void setmCircleInfos(List<QZRecommendCardCirclesEntity> mCircleInfos) {
        this.mCircleInfos = mCircleInfos;
    }

    public QZRecommendCardCirclesEntity getmDefaultCircleInfo() {
        return mDefaultCircleInfo;
    }

    public void setmDefaultCircleInfo(QZRecommendCardCirclesEntity mDefaultCircleInfo) {
        this.mDefaultCircleInfo = mDefaultCircleInfo;
    }

    public String getmWelfareShareUrl() {
        return mWelfareShareUrl;
    }

    public void setmWelfareShareUrl(String mWelfareShareUrl) {
        this.mWelfareShareUrl = mWelfareShareUrl;
    }

    public long getmBeginTime() {
        return mBeginTime;
    }

    public void setmBeginTime(long mBeginTime) {
        this.mBeginTime = mBeginTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public Long getmWelfareId() {
        return mWelfareId;
    }

    public void setmWelfareId(Long mWelfareId) {
        this.mWelfareId = mWelfareId;
    }

    public String getmWelfareName() {
        return mWelfareName;
    }

    public void setmWelfareName(String mWelfareName) {
        this.mWelfareName = mWelfareName;
    }

    public String getmWelfareAward() {
        return mWelfareAward;
    }

    public void setmWelfareAward(String mWelfareAward) {
        this.mWelfareAward = mWelfareAward;
    }

    public String getmWelfareTag() {
        return mWelfareTag;
    }

    public void setmWelfareTag(String mWelfareTag) {
        this.mWelfareTag = mWelfareTag;
    }

    public String getmWelfareCover() {
        return mWelfareCover;
    }

    public void setmWelfareCover(String mWelfareCover) {
        this.mWelfareCover = mWelfareCover;
    }

    public String getmWelfareDescription() {
        return mWelfareDescription;
    }

    public void setmWelfareDescription(String mWelfareDescription) {
        this.mWelfareDescription = mWelfareDescription;
    }

    public int getmWelfareAwardNum() {
        return mWelfareAwardNum;
    }

    public void setmWelfareAwardNum(int mWelfareAwardNum) {
        this.mWelfareAwardNum = mWelfareAwardNum;
    }

    public String getmWelfareAwardPic() {
        return mWelfareAwardPic;
    }

    public void setmWelfareAwardPic(String mWelfareAwardPic) {
        this.mWelfareAwardPic = mWelfareAwardPic;
    }

    public int getWelfareUserCount() {
        return mWelfareUserCount;
    }

    public void setWelfareUserCount(int welfareUserCount) {
        mWelfareUserCount = welfareUserCount;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getActivityStatus() {
        return mActivityStatus;
    }

    public void setActivityStatus(int mActivityStatus) {
        this.mActivityStatus = mActivityStatus;
    }
}
