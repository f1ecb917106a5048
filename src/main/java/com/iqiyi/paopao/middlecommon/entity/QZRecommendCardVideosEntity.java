/*
 * Holds one video item on a recommendation card. It carries IDs, name, album, thumbnail, corner
 * labels, channel, VIP and 1080p flags, duration, score, play type, page link, owning board,
 * order, year and a pingback object. It has no parsing of its own; callers fill it through
 * setters. Instances travel as Parcelables, where writeToParcel and the Parcel constructor must
 * keep the same order of 22 values, or through Java serialization. QZRecommendCardEntity carries
 * lists of them as typed lists through this class's CREATOR.
 */
package com.iqiyi.paopao.middlecommon.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.paopao.middlecommon.library.statistics.RecommdPingback;

import java.io.Serializable;

/**
 * 视频相关推荐页面或详情页相关影片实体
 *
 */
public class QZRecommendCardVideosEntity implements Parcelable, Serializable {

    /**
     * 版块影片ID
     */
    private long videoID = -1;
    /**
     * 版块影片名称
     */
    private String videoName = "";
    /**
     * 影集ID
     */
    private long videoAlbumID = -1;
    /**
     * 影集更新数量
     */
    private String videoUpdatedCount = "";
    /**
     * 版块影片缩略图
     */
    private String videoThumbnailUrl = "";

    /**
     * Set only through setRecommdPingback, which stores a new object built from the argument. It
     * is restored from a Parcel as the last value and is null if never set.
     */
    private RecommdPingback mRecommdPingback;

    /**
     * 相关推荐版块推荐位类型
     */
    private int videoItemRecFlag = -1;

    /**
     * 角标信息
     */
    private String videoCornerBR ="";
    /**
     * The corner strings default to empty and are parcelled in BR, BL, TR, TL order; both parcel
     * methods must keep that order.
     */
    private String videoCornerBL = "";
    private String videoCornerTR = "";
    private String videoCornerTL = "";

    /**
     * Stays -1 until setVideoChannelID is called.
     */
    private int videoChannelID = -1;

    /**
     * Each of the two flags is parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean videoVIP = false;
    private boolean videoP1080 = false;
    /**
     * Defaults to 0 and is parcelled as an int; the unit is whatever the caller sets.
     */
    private int videoDuration = 0;
    private String videoSnsScore = "";
    private int videoPlayType = 0;
    private String videoPageUrl = "";

    /**
     * Defaults to 0, while the board entity's own type defaults to -1.
     */
    private  int videoWallType=0;

    public void setVideoPlayType(int videoPlayType) {
        this.videoPlayType = videoPlayType;
    }

    public int getVideoPlayType() {
        return videoPlayType;
    }

    public void setVideoPageUrl(String videoPageUrl) {
        this.videoPageUrl = videoPageUrl;
    }

    public String getVideoPageUrl() {
        return videoPageUrl;
    }

    public void setVideoSnsScore(String videoSnsScore) {
        this.videoSnsScore = videoSnsScore;
    }

    public String getVideoSnsScore() {
        return videoSnsScore;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoP1080(boolean videoP1080) {
        this.videoP1080 = videoP1080;
    }

    public boolean getvideoP1080() {
        return videoP1080;
    }

    public void setVideoVIP(boolean videoVIP) {
        this.videoVIP = videoVIP;
    }

    public boolean getvideoVIP() {
        return videoVIP;
    }

    public void setVideoChannelID(int videoChannelID) {
        this.videoChannelID = videoChannelID;
    }

    public int getVideoChannelID() {
        return videoChannelID;
    }

    public void setVideoCornerTR(String videoCornerTR) {
        this.videoCornerTR = videoCornerTR;
    }

    public String getVideoCornerTR() {
        return videoCornerTR;
    }

    public void setVideoCornerTL(String videoCornerTL) {
        this.videoCornerTL = videoCornerTL;
    }

    public String getVideoCornerTL() {
        return videoCornerTL;
    }

    public void setVideoCornerBL(String videoCornerBL) {
        this.videoCornerBL = videoCornerBL;
    }

    public String getVideoCornerBL() {
        return videoCornerBL;
    }

    public void setVideoCornerBR(String videoCornerBR) {
        this.videoCornerBR = videoCornerBR;
    }

    public String getVideoCornerBR() {
        return videoCornerBR;
    }

    public RecommdPingback getRecommdPingback() {
        return mRecommdPingback;
    }

    /**
     * Stores a new RecommdPingback built from the argument, not the passed instance itself.
     */
    public void setRecommdPingback(RecommdPingback recommdPingback) {
        this.mRecommdPingback = new RecommdPingback(recommdPingback);
    }

    public long getVideoID() {
        return videoID;
    }

    public void setVideoID(long videoID) {
        this.videoID = videoID;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getVideoAlbumID() {
        return videoAlbumID;
    }

    public void setVideoAlbumID(long videoAlbumID) {
        this.videoAlbumID = videoAlbumID;
    }

    public String getVideoUpdatedCount() {
        return videoUpdatedCount;
    }

    public void setVideoUpdatedCount(String videoUpdatedCount) {
        this.videoUpdatedCount = videoUpdatedCount;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public void setVideoThumbnailUrl(String videoThumbnailUrl) {
        this.videoThumbnailUrl = videoThumbnailUrl;
    }

    public int getVideoItemRecFlag() {
        return videoItemRecFlag;
    }

    public void setVideoItemRecFlag(int videoItemRecFlag) {
        this.videoItemRecFlag = videoItemRecFlag;
    }

    public int getVideoWallType() {
        return videoWallType;
    }

    public void setVideoWallType(int videoWallType) {
        this.videoWallType = videoWallType;
    }
    public long getVideoWallId() {
        return videoWallId;
    }

    public void setVideoWallId(long videoWallId) {
        this.videoWallId = videoWallId;
    }

    /**
     * These three fields have no initializer, so they start as 0, 0 and null. year is written with
     * writeString, which also carries null.
     */
    private long videoWallId;
    private int order;
    private String year;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public QZRecommendCardVideosEntity() {

    }

    /**
     * Reads values in the exact order writeToParcel writes them. A single mismatch shifts every
     * later read and gives wrong values or an exception from that field on.
     */
    protected QZRecommendCardVideosEntity(Parcel in) {
        videoID = in.readLong();
        videoName = in.readString();
        videoAlbumID = in.readLong();
        videoUpdatedCount = in.readString();
        videoThumbnailUrl = in.readString();
        videoItemRecFlag = in.readInt();

        videoCornerBR = in.readString();
        videoCornerBL = in.readString();
        videoCornerTR = in.readString();
        videoCornerTL = in.readString();
        videoChannelID = in.readInt();
        // Any nonzero byte reads as true, matching the 1/0 encoding in writeToParcel.
        videoVIP = in.readByte() != 0;
        videoP1080 = in.readByte() != 0;
        videoDuration = in.readInt();
        videoSnsScore = in.readString();
        videoPlayType = in.readInt();
        videoPageUrl = in.readString();
        videoWallType = in.readInt();
        videoWallId = in.readLong();
        order  = in.readInt();
        year = in.readString();
        mRecommdPingback = in.readParcelable(RecommdPingback.class.getClassLoader());
    }

    /**
     * Lists most scalar fields; it leaves out the four corner strings, year and the pingback.
     */
    @Override
    public String toString() {
        return "QZRecommendCardVideosEntity{" +
                "videoID=" + videoID +
                ", videoName='" + videoName + '\'' +
                ", videoAlbumID=" + videoAlbumID +
                ", videoUpdatedCount='" + videoUpdatedCount + '\'' +
                ", videoThumbnailUrl='" + videoThumbnailUrl + '\'' +
                ", videoItemRecFlag=" + videoItemRecFlag +

                ", videoChannelID=" + videoChannelID +
                ", videoVIP=" + videoVIP +
                ", videoP1080=" + videoP1080 +
                ", videoDuration=" + videoDuration +
                ", videoSnsScore='" + videoSnsScore + '\'' +
                ", videoPlayType=" + videoPlayType +
                ", videoPageUrl='" + videoPageUrl + '\'' +
                ", videoWallType=" + videoWallType +
                ", videoWallId=" + videoWallId +
                ", order=" + order +
                '}';
    }

    /**
     * Writes 22 values. Their order, from videoID to the pingback, must stay in step with the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoID);
        dest.writeString(videoName);
        dest.writeLong(videoAlbumID);
        dest.writeString(videoUpdatedCount);
        dest.writeString(videoThumbnailUrl);
        dest.writeInt(videoItemRecFlag);
        dest.writeString(videoCornerBR);
        dest.writeString(videoCornerBL);
        dest.writeString(videoCornerTR);
        dest.writeString(videoCornerTL);
        dest.writeInt(videoChannelID);
        // Each boolean is encoded as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (videoVIP ? 1 : 0));
        dest.writeByte((byte) (videoP1080 ? 1 : 0));
        dest.writeInt(videoDuration);
        dest.writeString(videoSnsScore);
        dest.writeInt(videoPlayType);
        dest.writeString(videoPageUrl);
        dest.writeInt(videoWallType);
        dest.writeLong(videoWallId);
        dest.writeInt(order);
        dest.writeString(year);
        // writeParcelable records the class name with the data, which is why the reader passes a
        // class loader. A null pingback is written as null as well.
        dest.writeParcelable(mRecommdPingback, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Used by Android and by QZRecommendCardEntity's createTypedArrayList to rebuild items from a
     * Parcel.
     */
    public static final Creator<QZRecommendCardVideosEntity> CREATOR = new Creator<QZRecommendCardVideosEntity>() {
        @Override
        public QZRecommendCardVideosEntity createFromParcel(Parcel in) {
            return new QZRecommendCardVideosEntity(in);
        }

        @Override
        public QZRecommendCardVideosEntity[] newArray(int size) {
            return new QZRecommendCardVideosEntity[size];
        }
    };
    /**
     * Changing this value stops previously serialized instances from loading.
     */
    private static final long serialVersionUID = -3414690640804374118L;
}
