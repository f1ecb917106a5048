/*
 * Describes one video inside a fragment collection: its parent album and episode, its own album
 * id, tvid, duration, thumbnail, circle, wall and description. It also holds two display switches
 * stored as ints, plus a save flag, a count, a collection id and a data size. It is rebuilt as an
 * element of the typed list in FragmentCollectionInfoEntity, so that outer class's parcel depends
 * on this class's CREATOR and layout. writeToParcel and the Parcel constructor move seventeen
 * fields in one fixed sequence, and mCount is not among them.
 */
package com.iqiyi.paopao.middlecommon.components.details.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 片段合辑视频集合
 */
public class PartCollectionVideosEntity implements Parcelable, Serializable {
    //视频所属ablumid
    private long mFatherAblumId;
    //视频所属ablum的名称
    private String mTvTitle;
    //视频所属ablum的集信息
    private int mFatherEpisodeId;
    //视频所属ablum的集的名称
    private String mFatherEpisodeTitle;
    //当前视频是否为有效ugc
    private boolean mIsValidUgc;
    //当前视频所属的专辑id
    private long mAlbumID;
    //当前视频的图片url
    private String mCollectionThumbnail;
    //当前视频的时长
    private int mDuration;
    //当前视频的对应的tvid
    private long mTvId;
    //当前视频所在的圈子id
    private int mCircleId;
    //当前视频的点赞区动态ID
    private int mVideoWallId;
    //当前动态内需要展现的描述
    private String mDescription;
    //当前视频是否开启弹幕
    private int mIsDisplayBulletHell;
    //当前视频是否开启评论功能
    private int mIsDisplayCommentStatus;

    /**
     * Travels in the parcel as one byte, right after the two display switches.
     */
    private boolean mIsSave;

    /**
     * Left out of writeToParcel and the Parcel constructor, so an instance rebuilt from a parcel
     * always holds 0 here. Only Java serialization and direct setCount calls carry this value.
     */
    private long mCount;

    /**
     * Stored on its own. Nothing in this class keeps it in step with the collection id on
     * FragmentCollectionInfoEntity.
     */
    private int mCollectionId;

    /**
     * Written last in the parcel, so it is also the last value the Parcel constructor reads.
     */
    private int mFluencyDataSize;

    public long getCount() {
        return mCount;
    }

    public void setCount(long mCount) {
        this.mCount = mCount;
    }

    public long getFatherAblumId() {
        return mFatherAblumId;
    }

    public void setFatherAblumId(long mFatherAblumId) {
        this.mFatherAblumId = mFatherAblumId;
    }

    public String getTvTitle() {
        return mTvTitle;
    }

    public void setTvTitle(String mTvTitle) {
        this.mTvTitle = mTvTitle;
    }

    public int getFatherEpisodeId() {
        return mFatherEpisodeId;
    }

    public void setFatherEpisodeId(int mFatherEpisodeId) {
        this.mFatherEpisodeId = mFatherEpisodeId;
    }

    public String getFatherEpisodeTitle() {
        return mFatherEpisodeTitle;
    }

    public void setFatherEpisodeTitle(String mFatherEpisodeTitle) {
        this.mFatherEpisodeTitle = mFatherEpisodeTitle;
    }

    public boolean getIsValidUgc() {
        return mIsValidUgc;
    }

    public void setIsValidUgc(boolean mIsValidUgc) {
        this.mIsValidUgc = mIsValidUgc;
    }

    public long getAlbumID() {
        return mAlbumID;
    }

    public void setAlbumID(long mAlbumID) {
        this.mAlbumID = mAlbumID;
    }

    public String getCollectionThumbnail() {
        return mCollectionThumbnail;
    }

    public void setCollectionThumbnail(String mCollectionThumbnail) {
        this.mCollectionThumbnail = mCollectionThumbnail;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public long getTvId() {
        return mTvId;
    }

    public void setTvId(long mTvId) {
        this.mTvId = mTvId;
    }

    public int getcircleId() {
        return mCircleId;
    }

    public void setcircleId(int circleId) {
        this.mCircleId = circleId;
    }

    public int getVideoWallId() {
        return mVideoWallId;
    }

    public void setVideoWallId(int mVideoWallId) {
        this.mVideoWallId = mVideoWallId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    /**
     * Returns the raw int as stored; the setter enforces no range.
     */
    public int getIsDisplayBulletHell() {
        return mIsDisplayBulletHell;
    }

    public void setIsDisplayBulletHell(int mIsDisplayBulletHell) {
        this.mIsDisplayBulletHell = mIsDisplayBulletHell;
    }

    public int getIsDisplayCommentStatus() {
        return mIsDisplayCommentStatus;
    }

    public void setIsDisplayCommentStatus(int mIsDisplayCommentStatus) {
        this.mIsDisplayCommentStatus = mIsDisplayCommentStatus;
    }

    public boolean getIsSave() {
        return mIsSave;
    }

    public void setIsSave(boolean save) {
        mIsSave = save;
    }

    public int getCollectionId() {
        return mCollectionId;
    }

    public void setCollectionId(int collectionId) {
        this.mCollectionId = collectionId;
    }

    public int getFluencyDataSize() {
        return mFluencyDataSize;
    }

    public void setFluencyDataSize(int mFluencyDataSize) {
        this.mFluencyDataSize = mFluencyDataSize;
    }

    @Override
    public int describeContents() {
        // No special contents are flagged for any field, so this is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout shared with the Parcel constructor. Through
        // writeTypedList, every FragmentCollectionInfoEntity parcel that holds this video also
        // depends on it. Changing one side without the other shifts every following read.
        dest.writeLong(this.mFatherAblumId);
        dest.writeString(this.mTvTitle);
        dest.writeInt(this.mFatherEpisodeId);
        dest.writeString(this.mFatherEpisodeTitle);
        // Booleans in this layout go out as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.mIsValidUgc ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mAlbumID);
        dest.writeString(this.mCollectionThumbnail);
        dest.writeInt(this.mDuration);
        // The parent album id, album id and tvid are longs of 8 bytes each, and the constructor
        // must read them back with readLong at the same positions.
        dest.writeLong(this.mTvId);
        dest.writeInt(this.mCircleId);
        dest.writeInt(this.mVideoWallId);
        dest.writeString(this.mDescription);
        dest.writeInt(this.mIsDisplayBulletHell);
        dest.writeInt(this.mIsDisplayCommentStatus);
        dest.writeByte(this.mIsSave ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mCollectionId);
        dest.writeInt(this.mFluencyDataSize);
    }

    public PartCollectionVideosEntity() {
    }

    /**
     * Mirrors writeToParcel value for value. Strings written as null come back null, and any
     * nonzero byte reads as true.
     */
    protected PartCollectionVideosEntity(Parcel in) {
        this.mFatherAblumId = in.readLong();
        this.mTvTitle = in.readString();
        this.mFatherEpisodeId = in.readInt();
        this.mFatherEpisodeTitle = in.readString();
        this.mIsValidUgc = in.readByte() != 0;
        this.mAlbumID = in.readLong();
        this.mCollectionThumbnail = in.readString();
        this.mDuration = in.readInt();
        this.mTvId = in.readLong();
        this.mCircleId = in.readInt();
        this.mVideoWallId = in.readInt();
        this.mDescription = in.readString();
        this.mIsDisplayBulletHell = in.readInt();
        this.mIsDisplayCommentStatus = in.readInt();
        this.mIsSave = in.readByte() != 0;
        this.mCollectionId = in.readInt();
        this.mFluencyDataSize = in.readInt();

    }

    /**
     * FragmentCollectionInfoEntity uses this through createTypedArrayList, which calls
     * createFromParcel once per list element.
     */
    public static final Parcelable.Creator<PartCollectionVideosEntity> CREATOR = new Parcelable.Creator<PartCollectionVideosEntity>() {
        public PartCollectionVideosEntity createFromParcel(Parcel source) {
            return createEntity(source);
        }

        public PartCollectionVideosEntity[] newArray(int size) {
            return createEntityArray(size);
        }

        public PartCollectionVideosEntity createEntity(Parcel in) {
            return new PartCollectionVideosEntity(in);
        }

        public PartCollectionVideosEntity[] createEntityArray(int size) {
            // The new array has size slots, all null.
            return new PartCollectionVideosEntity[size];
        }
    };
}
