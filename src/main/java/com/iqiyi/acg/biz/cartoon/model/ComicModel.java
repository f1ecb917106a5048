/*
 * Gathers the comic fields a screen needs into one object built by either of two constructors. The
 * short constructor takes basic info and leaves the model incomplete; the other copies from a
 * ComicDetailNBean and marks it complete, which isCompleteModel reports. Fields are public and
 * mutable, and equals and hashCode use the same sixteen fields, including the complete flag, so a
 * model built each way for the same comic never compares equal.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class ComicModel {

    // 漫画的基本信息

    // 漫画id
    public String mComicId;

    // 漫画名
    public String mTitle;

    // 漫画封面
    public String mCover;

    // 漫画简介
    public String mBrief;

    // 漫画作者
    public String mAuthors;

    // 漫画CP
    public String mCPs;

    // 最新章节名称
    public String mLatestEpisodeTitle;

    // 圈子id
    public long mCircleId;

    // 类型
    public int mCircleIdType;

    // 评分
    public double mComicMark;

    //大神排名用到的标签
    public List<String> mComicTags;
    //大神排名用到的 热度hot
    public long mPopularity = -1;


    //////////////////////以下放在了ComicDetail中////////////////////////////////////////////

    // 漫画最后一话的漫画id
    public String mLastUpdateEpisodeId;

    // 漫画最后一话的纵向排序值
    public int mLastUpdateEpisodeOrder;

    //最后一话的封面
    public String mLastEpisodeCover;
    // 浏览编辑关注相关字段
    // 连载状态
    public int mSerializeStatus;
    // 更新时间
    public long mLastUpdateTime;
    // 章节个数
    public int mEpisodeCount;

    // 是否有阅读权限
    public int mHasGeneralAuth;
//--------------------------------------------------------------------------------------------
    // 收藏
    public long mFavorites = -1;


    /**
     * Set only by the constructors: false from the short one, true from the ComicDetailNBean one;
     * there is no setter.
     */
    private boolean isCompleteMode = false;

    /**
     * Fields not passed in keep their defaults: mCPs, mLastUpdateEpisodeId and other references
     * null, counts and status 0, and mPopularity and mFavorites -1 from their initializers.
     */
    public ComicModel(String comicId, String title, String cover, String brief, String authors,long circleId,double comicMark,List<String> comicTags) {
        mComicId = comicId;
        mTitle = title;
        mCover = cover;
        mBrief = brief;
        mAuthors = authors;
        mCircleId = circleId;
        mComicMark = comicMark;
        mComicTags = comicTags;
        isCompleteMode = false;
    }

    /**
     * Copies from the bean by reference, so mComicTags is the bean's own list; a null comicDetail
     * throws NullPointerException on the first field read.
     */
    public ComicModel(ComicDetailNBean comicDetail) {
        mComicId = comicDetail.comicId;
        mSerializeStatus = comicDetail.serializeStatus;
        mLastUpdateTime = comicDetail.lastUpdateTime;
        mEpisodeCount = comicDetail.episodeCount;
        mTitle = comicDetail.title;
        mCover = comicDetail.pic;
        mBrief = comicDetail.brief;
        mAuthors = comicDetail.authorsName;
        mCPs = comicDetail.cp;
        mLastUpdateEpisodeId = comicDetail.lastUpdateEpisodeId;
        mCircleId = comicDetail.circleId;
        mCircleIdType = comicDetail.circleIdType;
        mComicMark = comicDetail.comicMark;
        mComicTags = comicDetail.comicTags;
        mLastUpdateEpisodeOrder = comicDetail.lastUpdateEpisodeOrder;
        mHasGeneralAuth = comicDetail.hasGeneralAuth;
        isCompleteMode = true;
        mLastEpisodeCover = comicDetail.lastEpisodeCover;
        mLatestEpisodeTitle = comicDetail.latestEpisodeTitle;
        // Uses the total counter only; with popularity null it falls back to -1, matching the
        // short constructor's default.
        mPopularity = comicDetail.popularity != null ? comicDetail.popularity.total : -1;
        // No fallback here: a bean whose favorites was never set gives 0, not the -1 the short
        // constructor leaves.
        mFavorites = comicDetail.favorites;
    }

    public boolean isCompleteModel() {
        return isCompleteMode;
    }

    /**
     * Not compared: mLatestEpisodeTitle, mLastEpisodeCover, mLastUpdateEpisodeOrder, mPopularity
     * and mFavorites, so models differing only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ComicModel that = (ComicModel) o;

        if (mCircleId != that.mCircleId) {
            return false;
        }
        if (mCircleIdType != that.mCircleIdType) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, matching the
        // doubleToLongBits value used in hashCode.
        if (Double.compare(that.mComicMark, mComicMark) != 0) {
            return false;
        }
        if (mSerializeStatus != that.mSerializeStatus) {
            return false;
        }
        if (mLastUpdateTime != that.mLastUpdateTime) {
            return false;
        }
        if (mEpisodeCount != that.mEpisodeCount) {
            return false;
        }
        // Makes a short-constructor model and a bean-built model of the same comic unequal even if
        // every other compared field matches.
        if (isCompleteMode != that.isCompleteMode) {
            return false;
        }
        if (mComicId != null ? !mComicId.equals(that.mComicId) : that.mComicId != null) {
            return false;
        }
        if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null) {
            return false;
        }
        if (mCover != null ? !mCover.equals(that.mCover) : that.mCover != null) {
            return false;
        }
        if (mBrief != null ? !mBrief.equals(that.mBrief) : that.mBrief != null) {
            return false;
        }
        if (mAuthors != null ? !mAuthors.equals(that.mAuthors) : that.mAuthors != null) {
            return false;
        }
        if (mLastUpdateEpisodeId != null ? !mLastUpdateEpisodeId.equals(that.mLastUpdateEpisodeId) : that.mLastUpdateEpisodeId != null) {
            return false;
        }
        if (mCPs != null ? !mCPs.equals(that.mCPs) : that.mCPs != null) {
            return false;
        }
        if (mHasGeneralAuth != that.mHasGeneralAuth) {
            return false;
        }
        // List equality is element by element in order, so tags ["a","b"] and ["b","a"] differ.
        return mComicTags != null ? mComicTags.equals(that.mComicTags) : that.mComicTags == null;

    }

    /**
     * Mixes the same sixteen fields as equals; since they are public, changing one while the model
     * is in a HashSet or HashMap key leaves it under its old hash.
     */
    @Override
    public int hashCode() {
        int result = mComicId != null ? mComicId.hashCode() : 0;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mCover != null ? mCover.hashCode() : 0);
        result = 31 * result + (mBrief != null ? mBrief.hashCode() : 0);
        result = 31 * result + (mAuthors != null ? mAuthors.hashCode() : 0);
        result = 31 * result + (mLastUpdateEpisodeId != null ? mLastUpdateEpisodeId.hashCode() : 0);
        result = 31 * result + (int) (mCircleId ^ (mCircleId >>> 32));
        result = 31 * result + mCircleIdType;
        long temp;
        // Hashes the double through its raw bit pattern, then folds the 64 bits to 32 by XOR of
        // the halves.
        temp = Double.doubleToLongBits(mComicMark);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (mCPs != null ? mCPs.hashCode() : 0);
        result = 31 * result + (mComicTags != null ? mComicTags.hashCode() : 0);
        result = 31 * result + mSerializeStatus;
        result = 31 * result + (int) (mLastUpdateTime ^ (mLastUpdateTime >>> 32));
        result = 31 * result + mEpisodeCount;
        result = 31 * result + (isCompleteMode ? 1 : 0);
        result = 31 * result + mHasGeneralAuth;
        return result;
    }
}
