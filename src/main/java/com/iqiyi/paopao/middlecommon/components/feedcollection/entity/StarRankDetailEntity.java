/*
 * Extends DetailEntity with rank-list data, namely a rank type, a period, a start time, a nested
 * StarRankViewEntity, a CloudControl object with a circle id, and a comment count, and exposes
 * them through getters and setters. writeToParcel writes this class's fields first and then fields
 * inherited from DetailEntity (mId, mCircleId, mCircleType, mMasterId, mStatus, mAdminList). The
 * Parcel constructor reads them back in that same order, and the CREATOR calls it when the object
 * is unparceled.
 */
package com.iqiyi.paopao.middlecommon.components.feedcollection.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.middlecommon.components.details.entity.DetailEntity;
import com.iqiyi.paopao.middlecommon.entity.CloudControl;

import java.util.ArrayList;

public class StarRankDetailEntity extends DetailEntity implements Parcelable {
    /**
     * 排行榜类型
     */
    private int type;

    /**
     * 排行榜周期
     */
    private int rankPeriod;
    /**
     * 起始时间
     */
    private long startTime;

    /**
     * Parceled as a nested object, so its full content is written inside this entity's parcel.
     */
    private StarRankViewEntity starRankViewEntity;
    private CloudControl cloudControl;

    /**
     * Written between the two nested objects, after starRankViewEntity and before cloudControl,
     * and read back in that same position.
     */
    private long cloudControlCircleId;
    private long commentCount;
    private String rankTitle;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRankPeriod() {
        return rankPeriod;
    }

    public void setRankPeriod(int rankPeriod) {
        this.rankPeriod = rankPeriod;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public StarRankViewEntity getStarRankViewEntity() {
        return starRankViewEntity;
    }

    public void setStarRankViewEntity(StarRankViewEntity starRankViewEntity) {
        this.starRankViewEntity = starRankViewEntity;
    }

    public CloudControl getCloudControl() {
        return cloudControl;
    }

    public void setCloudControl(CloudControl cloudControl) {
        this.cloudControl = cloudControl;
    }

    public long getCloudControlCircleId() {
        return cloudControlCircleId;
    }

    public void setCloudControlCircleId(long cloudControlCircleId) {
        this.cloudControlCircleId = cloudControlCircleId;
    }

    /**
     * Leaves every field at its Java default.
     */
    public StarRankDetailEntity() {
    }

    /**
     * Used by Parcel.readParcelable to rebuild the entity through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<StarRankDetailEntity> CREATOR = new Parcelable.Creator<StarRankDetailEntity>() {
        @Override
        public StarRankDetailEntity createFromParcel(Parcel in) {
            return new StarRankDetailEntity(in);
        }

        @Override
        public StarRankDetailEntity[] newArray(int size) {
            return new StarRankDetailEntity[size];
        }
    };

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public String getRankTitle() {
        return rankTitle;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    /**
     * The order of these writes must match the Parcel constructor exactly, or later values are
     * read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(rankPeriod);
        dest.writeLong(startTime);
        // writeParcelable records the object's class name before its contents, so the reader can
        // find its CREATOR; a null value is written as a null marker.
        dest.writeParcelable(starRankViewEntity, flags);
        dest.writeLong(cloudControlCircleId);
        dest.writeParcelable(cloudControl, flags);
        dest.writeLong(commentCount);
        // The inherited fields follow this class's own fields, and the constructor reads them in
        // that position.
        dest.writeLong(mId);
        dest.writeLong(mCircleId);
        dest.writeInt(mCircleType);
        dest.writeLong(mMasterId);
        dest.writeLong(mStatus);
        // writeList tags each element with its type, which readList later uses to rebuild each
        // Long.
        dest.writeList(mAdminList);
    }

    /**
     * Reads in writeToParcel's order; the two nested objects are rebuilt with their own classes'
     * loaders and may be null.
     */
    protected StarRankDetailEntity(Parcel in) {
        type = in.readInt();
        rankPeriod = in.readInt();
        startTime = in.readLong();
        starRankViewEntity = in.readParcelable(StarRankViewEntity.class.getClassLoader());
        cloudControlCircleId = in.readLong();
        cloudControl = in.readParcelable(CloudControl.class.getClassLoader());
        commentCount = in.readLong();
        mId = in.readLong();
        mCircleId = in.readLong();
        mCircleType = in.readInt();
        mMasterId = in.readLong();
        mStatus = in.readLong();
        // A new list is made first because readList fills a given list rather than returning one;
        // a list written as null therefore comes back empty, not null.
        mAdminList = new ArrayList<Long>();
        in.readList(mAdminList, Long.class.getClassLoader());
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
