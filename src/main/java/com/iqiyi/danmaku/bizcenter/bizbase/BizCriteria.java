/*
 * Holds the match rules of one configuration entry, with field names mapped to JSON keys through
 * Gson's SerializedName: platform ids, channel, album and tv id lists, exclusion lists, a time
 * window and a play-time window. getPriority turns the rule into a specificity score, and
 * compareTo ranks two rules by that score so that the more specific rules can be preferred. copy
 * builds a new object that shares the same list instances as the source.
 */
package com.iqiyi.danmaku.bizcenter.bizbase;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.danmaku.util.DateTimeUtils;

import java.util.List;

public class BizCriteria implements Comparable<BizCriteria> {

    /**
     * Wraps one JSON object keyed "qypid"; toString returns the bare id, so the list prints as
     * plain ids in BizCriteria.toString.
     */
    public static class QypidInfo {
        @SerializedName("qypid")
        private String qypId;

        @Override
        public String toString() {
            return qypId;
        }
    }

    /**
     * No setter exists for this list, so copy assigns it directly; containQYPId is the only check
     * that reads it.
     */
    @SerializedName("qypidInfo")
    private List<QypidInfo> mQYPIdInfos;

    @SerializedName("cidArray")
    private List<Integer> mChannelIds;

    @SerializedName("aidArray")
    private List<String> mAlbumIds;

    @SerializedName("tvidArray")
    private List<String> mTvIds;

    @SerializedName("excludeAlbumids")
    private List<String> mExcludeAlbumIds;

    @SerializedName("excludeTvids")
    private List<String> mExcludeTvIds;

    @SerializedName("startTs")
    private long mStartTs;

    /**
     * BizModelFilter compares this against System.currentTimeMillis, so it is an epoch-millisecond
     * value; when the key is absent it stays 0 and the entry counts as expired.
     */
    @SerializedName("endTs")
    private long mEndTs;
    /**
     * 播放时长筛选
     */
    @SerializedName("playTimeStart")
    private long mPlayTimeStart = -1;

    /**
     * -1 marks a bound as unset, and this applies to both play-time bounds; hasSetPlayTime needs
     * both of them to be set.
     */
    @SerializedName("playTimeEnd")
    private long mPlayTimeEnd = -1;

    /**
     * Null and empty lists add nothing. The weights are tvIds 100, albumIds 10, excludeAlbumIds
     * 10, excludeTvIds 1 and channelIds 1. For example, tvIds plus channelIds scores 101, and
     * albumIds alone scores 10.
     */
    private int getPriority() {
        int ret = 0;
        ret += mTvIds != null && mTvIds.size() > 0 ? 100 : 0;
        ret += mAlbumIds != null && mAlbumIds.size() > 0 ? 10 : 0;
        ret += mExcludeAlbumIds != null && mExcludeAlbumIds.size() > 0 ? 10 : 0;
        ret += mExcludeTvIds != null && mExcludeTvIds.size() > 0 ? 1 : 0;
        ret += mChannelIds != null && mChannelIds.size() > 0 ? 1 : 0;
        return ret;
    }

    /**
     * A null list gives false. Otherwise the method returns true on the first entry whose id
     * equals the argument.
     */
    public boolean containQYPId(String qypId) {
        if (mQYPIdInfos == null)
            return false;

        for (QypidInfo info : mQYPIdInfos) {
            if (info.qypId.equals(qypId))
                return true;
        }

        return false;
    }

    /**
     * Each setter only assigns a reference, so the copy and the original share the same lists, and
     * a change to a list through either object is seen by both.
     */
    public BizCriteria copy() {
        BizCriteria that = new BizCriteria();
        that.mQYPIdInfos = this.mQYPIdInfos;

        that.setAlbumIds(this.getAlbumIds());
        that.setChannelIds(this.getChannelIds());
        that.setTvIds(this.getTvIds());
        that.setExcludeTvIds(this.getExcludeTvIds());
        that.setExcludeAlbumIds(this.getExcludeAlbumIds());
        that.setPlayTimeEnd(this.getPlayTimeEnd());
        that.setPlayTimeStart(this.getPlayTimeStart());
        that.mStartTs = this.mStartTs;
        that.mEndTs = this.mEndTs;

        return that;
    }

    public List<String> getAlbumIds() {
        return mAlbumIds;
    }

    public List<Integer> getChannelIds() {
        return mChannelIds;
    }

    public long getEndTs() {
        return mEndTs;
    }

    public List<String> getExcludeAlbumIds() {
        return mExcludeAlbumIds;
    }

    public List<String> getExcludeTvIds() {
        return mExcludeTvIds;
    }

    public long getPlayTimeEnd() {
        return mPlayTimeEnd;
    }

    public long getPlayTimeStart() {
        return mPlayTimeStart;
    }

    public List<QypidInfo> getQYPIdInfos() {
        return mQYPIdInfos;
    }

    public long getStartTs() {
        return mStartTs;
    }

    public List<String> getTvIds() {
        return mTvIds;
    }

    /**
     * A single bound set on its own still counts as not set.
     */
    public boolean hasSetPlayTime() {
        return mPlayTimeStart != -1 && mPlayTimeEnd != -1;
    }

    public void setAlbumIds(List<String> albumIds) {
        mAlbumIds = albumIds;
    }

    public void setChannelIds(List<Integer> channelIds) {
        mChannelIds = channelIds;
    }

    public void setExcludeAlbumIds(List<String> excludeAlbumIds) {
        mExcludeAlbumIds = excludeAlbumIds;
    }

    public void setExcludeTvIds(List<String> excludeTvIds) {
        mExcludeTvIds = excludeTvIds;
    }

    public void setPlayTimeEnd(long playTimeEnd) {
        mPlayTimeEnd = playTimeEnd;
    }

    public void setPlayTimeStart(long playTimeStart) {
        mPlayTimeStart = playTimeStart;
    }

    public void setTvIds(List<String> tvIds) {
        mTvIds = tvIds;
    }

    @Override
    public String toString() {
        return "BizCriteria{" +
                "qypid=" + mQYPIdInfos +
                ", cIds=" + mChannelIds +
                ", aIds=" + mAlbumIds +
                ", tvIds=" + mTvIds +
                ", excludeAIds=" + mExcludeAlbumIds +
                ", excludeTvIds=" + mExcludeTvIds +
                ", mStartTs=" + DateTimeUtils.formatDateTime(mStartTs) +
                ", mEndTs=" + DateTimeUtils.formatDateTime(mEndTs) +
                ", mPlayTimeStart=" + mPlayTimeStart + "s" +
                ", mPlayTimeEnd=" + mPlayTimeEnd + "s" +
                '}';
    }

    @Override
    public int compareTo(BizCriteria that) {
        // A null argument returns -1 rather than throwing.
        if (that == null)
            return -1;

        // A positive result means this rule is more specific. For example, tvIds only (100)
        // against albumIds only (10) gives 90.
        int diff = this.getPriority() - that.getPriority();

        // On a tie at score 1, the side with more channel ids ranks lower. Equal sizes
        // return 0.
        if (diff == 0 && this.getPriority() == 1) {
            // 优先级为1时可能只设置了excludeTvIds，channelIds可能为空
            int thisSize = this.mChannelIds == null ? 0 : this.mChannelIds.size();
            int thatSize = that.mChannelIds == null ? 0 : that.mChannelIds.size();
            return thisSize > thatSize ? -1 : (thisSize == thatSize ? 0 : 1);
        }

        return diff;
    }
}
