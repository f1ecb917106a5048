/*
 * Abstract carrier that pairs a typed video payload with its play policy, view type and a lazily
 * created Bundle of extra string, int, boolean, Serializable or Parcelable params, while
 * subclasses supply the video metadata through the abstract getters. Each instance can point to a
 * previous and a next instance, and toString prints only their postion values. equals and hashCode
 * use the same seven fields (payload, policy, extras, postion, rate holder, hasPreLoad and view
 * type), so the neighbour links and videoScaleType never affect equality.
 */
package org.velreren.basecard.common.video.model;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.basecard.common.video.policy.ICardVideoPlayPolicy;

public abstract  class CardVideoData <T>{
     public T data; //视频数据
     public ICardVideoPlayPolicy policy; //播放策略
     public Bundle other;  // 其它的一些必要的数据存储,直接存储在这里
     /**
      * Starts at -1 and keeps that value until a caller assigns it.
      */
     public int postion = -1;
     private CardVideoRate mCardVideoRate;
     /**
      * The two links are independent fields: setting one side never updates the other instance, so
      * callers must set both directions themselves.
      */
     private CardVideoData preCardVideoData, nextCardVideoData;
     public static final String PLAY_FLAG = "PLAY_FLAG";
    /**
    * @Desc 视频画面的缩放类型
    */
     public int videoScaleType;
     public boolean hasPreLoad;
     public int mVideoViewType;

    /**
     * Leaves other null, postion at -1 and no rate holder; those are filled in later through the
     * setters and addParams.
     */
    public CardVideoData(T t, ICardVideoPlayPolicy policy, int mVideoViewType){
        this.policy = policy;
        this.data = t;
        this.mVideoViewType = mVideoViewType;
    }

    public void setNextCardVideoData(CardVideoData next){
        this.nextCardVideoData = next;
    }

    public CardVideoData getNextCardVideoData(){
        return this.nextCardVideoData;
    }

    public void setPreCardVideoData(CardVideoData pre){
        this.preCardVideoData = pre;
    }

    public CardVideoData getPreCardVideoData(){
        return this.preCardVideoData;
    }

    public void setCardVideoRate(CardVideoRate cardVideoRate){
        this.mCardVideoRate = cardVideoRate;
    }

    public CardVideoRate getCardVideoRate(){
        return mCardVideoRate;
    }


    public abstract boolean valid();
    public abstract String getTvId();
    public abstract String getAlbumId();
    public abstract int getStartTime();
    public abstract int getEndTime();
    public abstract int getDuration();
    public abstract String getVideoTitle();
    public abstract long getVideoRateLength(int videoRate);
    public abstract int getVideoSize();
    public abstract int getDefaultVideoCodeRate();
    public abstract int getDefaultVideoCodeRate(boolean preferedHDEnable);
    public abstract String getCid();
    public abstract boolean isLiveVideo();
    public abstract String getLocalVideoPath();
    public abstract String getFromSubType();// 页面入口类
    public abstract String getFromType();  // 页面入口类
    public abstract boolean isLocalVideo();
    public abstract boolean getSingleDanmakuSupport(); // 是否支持单片头弹幕
    public abstract boolean getSingleDanmakuFakeSupport(); // 是否支持假弹幕
    public abstract boolean getSingleDanmakuSendSupport(); // 单片头弹幕是否支持发送
    public abstract void setSingleDanmakuSupport(boolean enable);
    public abstract void setSingleDanmakuFakeSupport(boolean enable);
    public abstract void setSingleDanmakuSendSupport(boolean sendSupport);
    //是否是app 侧的广告卡
    public abstract boolean isNativeAd();
    //是否允许滑动自动切集播放
    public abstract boolean isScrollResumePlay();
    //获取视频的封面图
    public abstract String getPosterUrl();
    public abstract boolean isDanmakuEnable();

    public abstract int getCompleteViewType();

    public abstract String getFeedId();

    /**
     * 获取片尾下一集倒计时的延迟时间。
     */
    public int getContinueDelayTime(){
        return 0;
    }

    /**
     * 是否开启传感器
     */
    public boolean senseRotationOnSystemEnable() {
        // Delegates entirely to the policy, so a null policy throws NullPointerException here.
        return policy.hasAbility(25);
    }

    /***
     * 是否传感器切换到全屏
     */
    public boolean sensorToDetailPage() {
        return false;
    }

    /**
     * A null or empty key is silently ignored; the first accepted key creates the Bundle, and a
     * repeated key overwrites the earlier value.
     */
    public void addParams(String k, String v) {
        if (!TextUtils.isEmpty(k)) {
            if (other == null) {
                other = new Bundle();
            }
            other.putString(k, v);
        }
    }

    /**
     * Same key rule and lazy Bundle creation as the String overload; only the stored type differs.
     */
    public void addParams(String k, int v) {
        if (!TextUtils.isEmpty(k)) {
            if (other == null) {
                other = new Bundle();
            }
            other.putInt(k, v);
        }
    }

    public void addParams(String k, boolean v) {
        if (!TextUtils.isEmpty(k)) {
            if (other == null) {
                other = new Bundle();
            }
            other.putBoolean(k, v);
        }
    }

    public void addSerializableParams( String k, Serializable serializable) {
        if (!TextUtils.isEmpty(k)) {
            if (other == null) {
                other = new Bundle();
            }
            other.putSerializable(k, serializable);
        }
    }

    public void addParcelableParams(String k, Parcelable parcelable) {
        if (!TextUtils.isEmpty(k)) {
            if (other == null) {
                other = new Bundle();
            }
            other.putParcelable(k, parcelable);
        }
    }

    /**
     * Does nothing when no param has ever been added, since the Bundle is still null then.
     */
    public void removeParams(String k) {
        if (other != null) {
            other.remove(k);
        }
    }


    @Override
    public String toString() {
        return "CardVideoData{" +
                "data=" + data +
                ", policy=" + policy +
                ", other=" + other +
                ", postion=" + postion +
                ", mCardVideoRate=" + mCardVideoRate +
                ", preCardVideoData=" + (preCardVideoData == null ? " " : preCardVideoData.postion) +
                ", nextCardVideoData=" + (nextCardVideoData == null ? " " : nextCardVideoData.postion) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means two different subclasses are never equal, even when every
        // compared field matches.
        if (o == null || getClass() != o.getClass()) return false;

        CardVideoData<?> that = (CardVideoData<?>) o;

        if (postion != that.postion) return false;
        if (hasPreLoad != that.hasPreLoad) return false;
        if (mVideoViewType != that.mVideoViewType) return false;
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (policy != null ? !policy.equals(that.policy) : that.policy != null) return false;
        // Bundle does not override equals, so the extras match only when both sides hold the same
        // Bundle instance or both are null.
        if (other != null ? !other.equals(that.other) : that.other != null) return false;
        return mCardVideoRate != null ? mCardVideoRate.equals(that.mCardVideoRate) : that.mCardVideoRate == null;

    }

    @Override
    public int hashCode() {
        // Combines exactly the fields equals compares, each null treated as 0, with the usual 31
        // multiplier, so equal objects hash the same.
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + (policy != null ? policy.hashCode() : 0);
        result = 31 * result + (other != null ? other.hashCode() : 0);
        result = 31 * result + postion;
        result = 31 * result + (mCardVideoRate != null ? mCardVideoRate.hashCode() : 0);
        result = 31 * result + (hasPreLoad ? 1 : 0);
        result = 31 * result + mVideoViewType;
        return result;
    }

    /**
     * @return 当前专辑的清晰度类型,如单视频没有多个同意清晰度
     */
    public CardVideoRate.CardVideoRateData getCurrentVideoRateData() {
        // Returns null when no rate holder is set; otherwise the holder finds and caches the
        // playing rate.
        if (mCardVideoRate != null)
            return mCardVideoRate.getCurrentVideoRateData();
        return null;
    }
}
