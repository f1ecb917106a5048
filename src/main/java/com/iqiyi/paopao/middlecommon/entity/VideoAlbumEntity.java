/*
 * Models a video album with its owner, counters and display data, passed between Android
 * components as a Parcelable and also marked Serializable. Callers fill it through the no-arg
 * constructor and the setters, while writeToParcel and the protected parcel constructor, used by
 * CREATOR, copy 18 of its 21 fields in one shared order.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoAlbumEntity implements Parcelable, Serializable {
    /**
     * snsTime, releaseDate and feedId live only on the in-memory instance; they are left out of
     * writeToParcel and the parcel constructor, so after a parcel round trip they read as 0 on the
     * new instance.
     */
    private long snsTime;
    private long releaseDate;
    private long feedId;
    private long id;
    private String name;
    private String coverImg;
    private String uid;
    private String userName;
    private String shareUrl;
    private String userIcon;
    private int valid;
    private long videoCount;
    private long playCount;
    private long replyCount;
    private long agreeCount;
    private String description;
    private String period;
    private long createTime;
    private int userIdentity;
    private String userIdentityIcon;
    private long totalCnt;

    /**
     * Reads values in writeToParcel's order: id, then the six strings from name to userIcon, valid
     * as an int, the four counters as longs, description, createTime, userIdentity,
     * userIdentityIcon, totalCnt and finally period. Each read must match the type and position of
     * its write, since the Parcel stores no field names.
     */
    protected VideoAlbumEntity(Parcel in) {
        id = in.readLong();
        name = in.readString();
        coverImg = in.readString();
        uid = in.readString();
        userName = in.readString();
        shareUrl = in.readString();
        userIcon = in.readString();
        valid = in.readInt();
        videoCount = in.readLong();
        playCount = in.readLong();
        replyCount = in.readLong();
        agreeCount = in.readLong();
        description = in.readString();
        createTime = in.readLong();
        userIdentity = in.readInt();
        userIdentityIcon = in.readString();
        totalCnt = in.readLong();
        period = in.readString();
    }

    /**
     * Leaves every long and int at 0 and every String at null until the setters run.
     */
    public VideoAlbumEntity() {
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public long getSnsTime() {
        return snsTime;
    }

    public void setSnsTime(long snsTime) {
        this.snsTime = snsTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(int userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getUserIdentityIcon() {
        return userIdentityIcon;
    }

    public void setUserIdentityIcon(String userIdentityIcon) {
        this.userIdentityIcon = userIdentityIcon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public long getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(long agreeCount) {
        this.agreeCount = agreeCount;
    }

    public long getTotalCnt() {
        return totalCnt;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setTotalCnt(long totalCnt) {
        this.totalCnt = totalCnt;
    }

    public String getPeriod() {return period;}
    /**
     * The flags argument is not used. This write sequence and the read sequence in the parcel
     * constructor together define the layout, so a new field has to be added at the same position
     * in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(coverImg);
        dest.writeString(uid);
        dest.writeString(userName);
        dest.writeString(shareUrl);
        dest.writeString(userIcon);
        dest.writeInt(valid);
        dest.writeLong(videoCount);
        dest.writeLong(playCount);
        dest.writeLong(replyCount);
        dest.writeLong(agreeCount);
        dest.writeString(description);
        dest.writeLong(createTime);
        dest.writeInt(userIdentity);
        dest.writeString(userIdentityIcon);
        dest.writeLong(totalCnt);
        dest.writeString(period);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR by name to rebuild instances and arrays of this class from a
     * Parcel.
     */
    public static final Creator<VideoAlbumEntity> CREATOR = new Creator<VideoAlbumEntity>() {
        @Override
        public VideoAlbumEntity createFromParcel(Parcel in) {
            return new VideoAlbumEntity(in);
        }

        @Override
        public VideoAlbumEntity[] newArray(int size) {
            return new VideoAlbumEntity[size];
        }
    };
}
