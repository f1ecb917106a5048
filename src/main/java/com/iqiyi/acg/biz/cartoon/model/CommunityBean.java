/*
 * Parcelable holder for one community feed entry, so it can cross Android component or process
 * boundaries. It carries wall, welfare, event, top and author fields, plus picture and
 * related-circle lists. writeToParcel writes the fields in one fixed sequence, and the Parcel
 * constructor reads them back in the same sequence. CREATOR is the static hook Parcel uses to
 * rebuild single instances and arrays. Booleans travel as bytes, and the two object lists depend
 * on the CREATORs of PicturesBean and RelateCirclesBean.
 */
package com.iqiyi.acg.biz.cartoon.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     遗弃
 * </p>
 */
@Deprecated
public class CommunityBean implements Parcelable{

    /**
     * Every field below is written by writeToParcel and read by the Parcel constructor. A field
     * added, removed or retyped here must change in both places at matching positions; otherwise
     * every later value is read from the wrong offset.
     */
    public String fid;
    public int welFareHotNum;
    public int counts;
    public boolean welFareDelete;
    public int recom;
    public int isStarCom;
    public String wallId;
    public long welFareId;
    public boolean userShutUp;
    public boolean monthlyMember;
    public long welFareEndTime;
    public String wallIcon;
    public int agree;
    public long topStartTime;
    public int eventType;
    public boolean welFareValid;
    public int commentCount;
    public String size;
    public boolean hasMorePlaylist;
    public int sourceType;
    public String commentId;
    public long topSetTime;
    public String feedTitle;
    public int extendType;
    public String wallDesc;
    public int isStarRep;
    public int status;
    public String wallName;
    public String icon;
    public int recommend;
    public int isPrivate;
    public boolean eventTodayHot;
    public String uid;
    public int userComicType;
    public int recomEvent;
    public int userLevel;
    public int top;
    public int welFareAwardNum;
    public int isStarLiked;
    public int eventHotNum;
    public int wallType;
    public int blockStatus;
    public int isAuthorCommented;
    public int noticeType;
    public int recomCardFeed;
    public int isVip;
    public int officialTopEndTime;
    public int agreeCount;
    public int nowUserLevel;
    public boolean hasMoreRelatedVideo;
    public String baseAlbumId;
    public String cometId;
    public boolean userJoin;
    public boolean isInStarActivity;
    public int sharedCount;
    public String ipId;
    public String feedId;
    public int isMaster;
    public int uvCount;
    public int txtOnly;
    public int isAdministrator;
    public String eventId;
    public boolean officialTop;
    public int modifyDate;
    public int level;
    public int isStarLikedCom;
    public boolean eventValid;
    public int dataType;
    public int eventForm;
    public int recTag;
    public long welFareBeginTime;
    public int recommendCount;
    public String name;
    public int playlistType;
    public String shareUrl;
    public int userType;
    public int hittingReason;
    public String circleQipuId;
    public boolean vPayOnDemand;
    public int isGif;
    public String description;
    public String albumId;
    public long topEndTime;
    public int isAuthorCreated;
    public boolean showMaster;
    public int notice;
    public long releaseDate;
    public long welFareAddTime;
    public boolean isTopLegoAutoFeed;
    public boolean isFollowed;
    public int master;
    public long snsTime;
    public String location;
    public String fingerPrint;
    /**
     * Written with writeList and read into a new ArrayList, so a null list comes back as an empty
     * list rather than null.
     */
    public List<Integer> relateCircleIds;
    /**
     * pictures and relateCircles use typed lists: a null list stays null after the round trip, and
     * each element is rebuilt through its class's CREATOR.
     */
    public List<PicturesBean> pictures;
    public List<RelateCirclesBean> relateCircles;
    public boolean isRecommend;


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these calls is the parcel layout. The constructor reads the same types in
        // the same sequence, so moving, adding or retyping any line here needs the same change
        // there.
        dest.writeString(this.fid);
        dest.writeInt(this.welFareHotNum);
        dest.writeInt(this.counts);
        // Each boolean is stored as byte 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.welFareDelete ? (byte) 1 : (byte) 0);
        dest.writeInt(this.recom);
        dest.writeInt(this.isStarCom);
        dest.writeString(this.wallId);
        dest.writeLong(this.welFareId);
        dest.writeByte(this.userShutUp ? (byte) 1 : (byte) 0);
        dest.writeByte(this.monthlyMember ? (byte) 1 : (byte) 0);
        dest.writeLong(this.welFareEndTime);
        dest.writeString(this.wallIcon);
        dest.writeInt(this.agree);
        dest.writeLong(this.topStartTime);
        dest.writeInt(this.eventType);
        dest.writeByte(this.welFareValid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.commentCount);
        dest.writeString(this.size);
        dest.writeByte(this.hasMorePlaylist ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sourceType);
        dest.writeString(this.commentId);
        dest.writeLong(this.topSetTime);
        dest.writeString(this.feedTitle);
        dest.writeInt(this.extendType);
        dest.writeString(this.wallDesc);
        dest.writeInt(this.isStarRep);
        dest.writeInt(this.status);
        dest.writeString(this.wallName);
        dest.writeString(this.icon);
        dest.writeInt(this.recommend);
        dest.writeInt(this.isPrivate);
        dest.writeByte(this.eventTodayHot ? (byte) 1 : (byte) 0);
        dest.writeString(this.uid);
        dest.writeInt(this.userComicType);
        dest.writeInt(this.recomEvent);
        dest.writeInt(this.userLevel);
        dest.writeInt(this.top);
        dest.writeInt(this.welFareAwardNum);
        dest.writeInt(this.isStarLiked);
        dest.writeInt(this.eventHotNum);
        dest.writeInt(this.wallType);
        dest.writeInt(this.blockStatus);
        dest.writeInt(this.isAuthorCommented);
        dest.writeInt(this.noticeType);
        dest.writeInt(this.recomCardFeed);
        dest.writeInt(this.isVip);
        dest.writeInt(this.officialTopEndTime);
        dest.writeInt(this.agreeCount);
        dest.writeInt(this.nowUserLevel);
        dest.writeByte(this.hasMoreRelatedVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.baseAlbumId);
        dest.writeString(this.cometId);
        dest.writeByte(this.userJoin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInStarActivity ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sharedCount);
        dest.writeString(this.ipId);
        dest.writeString(this.feedId);
        dest.writeInt(this.isMaster);
        dest.writeInt(this.uvCount);
        dest.writeInt(this.txtOnly);
        dest.writeInt(this.isAdministrator);
        dest.writeString(this.eventId);
        dest.writeByte(this.officialTop ? (byte) 1 : (byte) 0);
        dest.writeInt(this.modifyDate);
        dest.writeInt(this.level);
        dest.writeInt(this.isStarLikedCom);
        dest.writeByte(this.eventValid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dataType);
        dest.writeInt(this.eventForm);
        dest.writeInt(this.recTag);
        dest.writeLong(this.welFareBeginTime);
        dest.writeInt(this.recommendCount);
        dest.writeString(this.name);
        dest.writeInt(this.playlistType);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.userType);
        dest.writeInt(this.hittingReason);
        dest.writeString(this.circleQipuId);
        dest.writeByte(this.vPayOnDemand ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isGif);
        dest.writeString(this.description);
        dest.writeString(this.albumId);
        dest.writeLong(this.topEndTime);
        dest.writeInt(this.isAuthorCreated);
        dest.writeByte(this.showMaster ? (byte) 1 : (byte) 0);
        dest.writeInt(this.notice);
        dest.writeLong(this.releaseDate);
        dest.writeLong(this.welFareAddTime);
        dest.writeByte(this.isTopLegoAutoFeed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFollowed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.master);
        // location is written before snsTime, the reverse of their declaration order. The reader
        // follows this write order, not the declarations.
        dest.writeString(this.location);
        dest.writeLong(this.snsTime);
        dest.writeString(this.fingerPrint);
        dest.writeList(this.relateCircleIds);
        // writeTypedList calls writeToParcel on each element, so each PicturesBean and
        // RelateCirclesBean must write exactly what its own CREATOR reads back.
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.relateCircles);
        // isRecommend is the last value in the parcel; a field appended after it must also be read
        // after it in the constructor.
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
    }

    /**
     * No-argument constructor for building instances directly; every field starts at its Java
     * default.
     */
    public CommunityBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. A mismatch is not detected here;
     * it shifts the values of every later field.
     */
    protected CommunityBean(Parcel in) {
        this.fid = in.readString();
        this.welFareHotNum = in.readInt();
        this.counts = in.readInt();
        // Reverses the byte encoding: 0 gives false and any other value gives true.
        this.welFareDelete = in.readByte() != 0;
        this.recom = in.readInt();
        this.isStarCom = in.readInt();
        this.wallId = in.readString();
        this.welFareId = in.readLong();
        this.userShutUp = in.readByte() != 0;
        this.monthlyMember = in.readByte() != 0;
        this.welFareEndTime = in.readLong();
        this.wallIcon = in.readString();
        this.agree = in.readInt();
        this.topStartTime = in.readLong();
        this.eventType = in.readInt();
        this.welFareValid = in.readByte() != 0;
        this.commentCount = in.readInt();
        this.size = in.readString();
        this.hasMorePlaylist = in.readByte() != 0;
        this.sourceType = in.readInt();
        this.commentId = in.readString();
        this.topSetTime = in.readLong();
        this.feedTitle = in.readString();
        this.extendType = in.readInt();
        this.wallDesc = in.readString();
        this.isStarRep = in.readInt();
        this.status = in.readInt();
        this.wallName = in.readString();
        this.icon = in.readString();
        this.recommend = in.readInt();
        this.isPrivate = in.readInt();
        this.eventTodayHot = in.readByte() != 0;
        this.uid = in.readString();
        this.userComicType = in.readInt();
        this.recomEvent = in.readInt();
        this.userLevel = in.readInt();
        this.top = in.readInt();
        this.welFareAwardNum = in.readInt();
        this.isStarLiked = in.readInt();
        this.eventHotNum = in.readInt();
        this.wallType = in.readInt();
        this.blockStatus = in.readInt();
        this.isAuthorCommented = in.readInt();
        this.noticeType = in.readInt();
        this.recomCardFeed = in.readInt();
        this.isVip = in.readInt();
        this.officialTopEndTime = in.readInt();
        this.agreeCount = in.readInt();
        this.nowUserLevel = in.readInt();
        this.hasMoreRelatedVideo = in.readByte() != 0;
        this.baseAlbumId = in.readString();
        this.cometId = in.readString();
        this.userJoin = in.readByte() != 0;
        this.isInStarActivity = in.readByte() != 0;
        this.sharedCount = in.readInt();
        this.ipId = in.readString();
        this.feedId = in.readString();
        this.isMaster = in.readInt();
        this.uvCount = in.readInt();
        this.txtOnly = in.readInt();
        this.isAdministrator = in.readInt();
        this.eventId = in.readString();
        this.officialTop = in.readByte() != 0;
        this.modifyDate = in.readInt();
        this.level = in.readInt();
        this.isStarLikedCom = in.readInt();
        this.eventValid = in.readByte() != 0;
        this.dataType = in.readInt();
        this.eventForm = in.readInt();
        this.recTag = in.readInt();
        this.welFareBeginTime = in.readLong();
        this.recommendCount = in.readInt();
        this.name = in.readString();
        this.playlistType = in.readInt();
        this.shareUrl = in.readString();
        this.userType = in.readInt();
        this.hittingReason = in.readInt();
        this.circleQipuId = in.readString();
        this.vPayOnDemand = in.readByte() != 0;
        this.isGif = in.readInt();
        this.description = in.readString();
        this.albumId = in.readString();
        this.topEndTime = in.readLong();
        this.isAuthorCreated = in.readInt();
        this.showMaster = in.readByte() != 0;
        this.notice = in.readInt();
        this.releaseDate = in.readLong();
        this.welFareAddTime = in.readLong();
        this.isTopLegoAutoFeed = in.readByte() != 0;
        this.isFollowed = in.readByte() != 0;
        this.master = in.readInt();
        // location is read before snsTime to match the write order above.
        this.location = in.readString();
        this.snsTime = in.readLong();
        this.fingerPrint = in.readString();
        // The list is created first because readList appends into an existing list. The Integer
        // class loader resolves the stored values.
        this.relateCircleIds = new ArrayList<Integer>();
        in.readList(this.relateCircleIds, Integer.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, and otherwise builds
        // each element with the given CREATOR.
        this.pictures = in.createTypedArrayList(PicturesBean.CREATOR);
        this.relateCircles = in.createTypedArrayList(RelateCirclesBean.CREATOR);
        this.isRecommend = in.readByte() != 0;
    }

    /**
     * Parcelable requires this static field; Parcel uses it to rebuild CommunityBean instances and
     * arrays.
     */
    public static final Creator<CommunityBean> CREATOR = new Creator<CommunityBean>() {
        @Override
        public CommunityBean createFromParcel(Parcel source) {
            return new CommunityBean(source);
        }

        @Override
        public CommunityBean[] newArray(int size) {
            // Returns an array of nulls of the requested length, which Parcel then fills.
            return new CommunityBean[size];
        }
    };
}
