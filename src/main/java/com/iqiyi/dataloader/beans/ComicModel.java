/*
 * Unifies comic data from two sources into one Serializable model. The ComicDetailNBean
 * constructor copies a full detail response and marks the model complete. The field-list
 * constructor fills only id, title, cover, brief, authors, circle id, score and tags, and marks
 * the model partial. Callers use isCompleteModel to tell which kind they hold. equals and hashCode
 * look at a fixed subset of fields, so models that differ only in popularity, favorites,
 * membership or wait-read data count as equal.
 */
package com.iqiyi.dataloader.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 双数据单位兼容混合，做个区分？
 */
public class ComicModel implements Serializable {

    /**
     * 漫画id
     */
    public String mComicId;
    /**
     * 漫画名称
     */
    public String mTitle;
    /**
     * 封面图
     */
    public String mCover;
    /**
     * 简介
     */
    public String mBrief;
    /**
     * 作者的名字
     */
    public String mAuthors;
    /**
     * 作者信息列表
     */
    public List<ComicDetailNBean.Author> mAuthorInfoList;
    /**
     * 圈子ID
     */
    public long mCircleId;

    /**
     * 评分
     */
    public double mComicMark;
    /**
     * 关联的CP信息
     */
    public String mCPs;

    /**
     * 漫画标签
     */
    public List<String> mComicTags;

    //================================

    /**
     * 漫画状态
     */
    public int mSerializeStatus;
    /**
     * 正在看，以及最后一话更新
     */
    public String mUpdateScheduleTitle;
    /**
     * 漫画最新一话更新时间
     */
    public long mLastUpdateTime;
    /**
     * 总话数
     */
    public int mEpisodeCount;

    /**
     * 是完整数据还是 明细数据
     */
    private boolean isCompleteMode = false;
    /**
     * 漫画发布所在平台
     */
    public String mComicSource;
    /**
     * 圈子类型:圈子ID类型，1为漫画ID
     */
    public int mCircleIdType;
    /**
     * 最后更新一话的ID
     */
    public String mLastUpdateEpisodeId;
    /**
     * 最新一集序号
     */
    public int mLastUpdateEpisodeOrder;
    /**
     * 最新一集标题
     */
    public String mLatestEpisodeTitle;
    /**
     * 得到一般权限
     */
    public int mHasGeneralAuth;
    /**
     * "漫迷榜"-完结榜所需数据
     */
    public String mLastEpisodeCover;
    /**
     * 粉丝活跃
     */
    public long mPopularity = -1;
    /**
     * Like mPopularity, this starts at -1 and stays -1 for models from the field-list constructor;
     * the detail constructor copies comicDetail.favorites unchanged.
     */
    public long mFavorites = -1;
    /**会员准入类型 0：无准入 1：普通权益 2:免费无广告 3:免费全网, 4读全本*/
    public int memberBookType;
    /** 用户剩余待看次数 */
    public int userRemainComicWaitReadCount;
    /** 是否打开待看 */
    public boolean openWaitRead;
    /** 待看文案提示 */
    public String comicWaitReadCopywritingInstructions;
    /** luna分组结果 */
    public String prompt;
    /** luna分组 */
    public String virtualUserId;

    /**
     * comicDetail must be non-null, because its fields are read directly. mComicMark is never set
     * here, so it stays 0.0 and enters equals and hashCode as 0. mAuthorInfoList and mComicTags
     * point at the bean's own lists, so later changes to those lists show through this model.
     */
    public ComicModel(ComicDetailNBean comicDetail) {
        // 重要信息字段
        mComicId = comicDetail.comicId;
        // 不重要字段
        mComicSource = comicDetail.comicSource;
        mSerializeStatus = comicDetail.serializeStatus;
        mUpdateScheduleTitle = comicDetail.updateScheduleTitle;
        mLastUpdateTime = comicDetail.lastUpdateTime;
        mEpisodeCount = comicDetail.episodeCount;
        // 重要信息字段
        mTitle = comicDetail.title;
        mCover = comicDetail.pic;
        mBrief = comicDetail.brief;
        mAuthors = comicDetail.authorsName;
        mAuthorInfoList = comicDetail.authorList;
        mCircleId = comicDetail.circleId;
        mCPs = comicDetail.cp;
        // 不重要字段
        mLastUpdateEpisodeId = comicDetail.lastEpisodeId;
        mCircleIdType = comicDetail.circleIdType;
        // 漫画标签
        mComicTags = comicDetail.comicTags;
        // 最新一集序号
        mLastUpdateEpisodeOrder = comicDetail.lastUpdateEpisodeOrder;
        // 得到一般权限
        mHasGeneralAuth = comicDetail.hasGeneralAuth;
        // 详情解析数据
        isCompleteMode = true;
        // "漫迷榜"-完结榜所需数据
        mLastEpisodeCover = comicDetail.lastEpisodeCover;
        // 最新一集标题
        mLatestEpisodeTitle = comicDetail.latestEpisodeTitle;
        ComicDetailNBean.Popularity popularity = comicDetail.popularity;
        // A missing popularity block gives -1 instead of throwing. For example, popularity null
        // gives -1, and popularity.total 1200 gives 1200.
        mPopularity = popularity != null ? popularity.total : -1L;
        mFavorites = comicDetail.favorites;
        memberBookType = comicDetail.memberBookType;
        openWaitRead = comicDetail.openWaitRead;
        userRemainComicWaitReadCount = comicDetail.userRemainComicWaitReadCount;
        comicWaitReadCopywritingInstructions = comicDetail.comicWaitReadCopywritingInstructions;
        prompt = comicDetail.prompt;
        virtualUserId = comicDetail.virtualUserId;
    }

    /**
     * True only for models built by the ComicDetailNBean constructor.
     */
    public boolean isCompleteModel() {
        return isCompleteMode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match rather than instanceof, so an instance of a subclass never
        // equals a plain ComicModel.
        if (o == null || ComicModel.class != o.getClass()) return false;

        ComicModel model = (ComicModel) o;

        if (mCircleId != model.mCircleId) return false;
        if (mComicSource != null ? !mComicSource.equals(model.mComicSource) : model.mComicSource != null)
            return false;
        if (mCircleIdType != model.mCircleIdType) return false;
        // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which agrees with
        // the doubleToLongBits step in hashCode.
        if (Double.compare(model.mComicMark, mComicMark) != 0) return false;
        if (mSerializeStatus != model.mSerializeStatus) return false;
        if (mLastUpdateTime != model.mLastUpdateTime) return false;
        if (mEpisodeCount != model.mEpisodeCount) return false;
        // A complete and a partial model of the same comic differ here, so the two are never
        // equal.
        if (isCompleteMode != model.isCompleteMode) return false;
        if (mComicId != null ? !mComicId.equals(model.mComicId) : model.mComicId != null)
            return false;
        if (mTitle != null ? !mTitle.equals(model.mTitle) : model.mTitle != null) return false;
        if (mCover != null ? !mCover.equals(model.mCover) : model.mCover != null) return false;
        if (mBrief != null ? !mBrief.equals(model.mBrief) : model.mBrief != null) return false;
        if (mAuthors != null ? !mAuthors.equals(model.mAuthors) : model.mAuthors != null)
            return false;
        if (mLastUpdateEpisodeId != null ? !mLastUpdateEpisodeId.equals(model.mLastUpdateEpisodeId) : model.mLastUpdateEpisodeId != null)
            return false;
        if (mCPs != null ? !mCPs.equals(model.mCPs) : model.mCPs != null) return false;
        if (mHasGeneralAuth != model.mHasGeneralAuth) return false;
        return mComicTags != null ? mComicTags.equals(model.mComicTags) : model.mComicTags == null;
    }

    /**
     * Folds the fields in with multiplier 31. Each long and the double's bit pattern are reduced
     * by XOR-ing the high 32 bits into the low 32. For example, mCircleId 0x100000002 gives
     * 0x100000003, which casts to 3. mComicSource is checked by equals but left out here; equal
     * models still hash alike, but models that differ only by source collide.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = mComicId != null ? mComicId.hashCode() : 0;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mCover != null ? mCover.hashCode() : 0);
        result = 31 * result + (mBrief != null ? mBrief.hashCode() : 0);
        result = 31 * result + (mAuthors != null ? mAuthors.hashCode() : 0);
        result = 31 * result + (mLastUpdateEpisodeId != null ? mLastUpdateEpisodeId.hashCode() : 0);
        result = 31 * result + (int) (mCircleId ^ (mCircleId >>> 32));
        result = 31 * result + mCircleIdType;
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

    /**
     * Builds a partial model from list-style data. Every other field keeps its default (null, 0 or
     * false), except mPopularity and mFavorites, which stay -1.
     */
    public ComicModel(String mComicId,
                      String mTitle,
                      String mCover,
                      String mBrief,
                      String mAuthors,
                      long mCircleId,
                      double mComicMark,
                      List<String> mComicTags) {
        this.mComicId = mComicId;
        this.mTitle = mTitle;
        this.mCover = mCover;
        this.mBrief = mBrief;
        this.mAuthors = mAuthors;
        this.mCircleId = mCircleId;
        this.mComicMark = mComicMark;
        this.mComicTags = mComicTags;
        // Restates the field's default so the partial state is explicit.
        this.isCompleteMode = false;
    }
}
