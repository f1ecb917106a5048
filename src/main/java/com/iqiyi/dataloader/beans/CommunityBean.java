/*
 * Carries one community feed or wall entry's public data fields and moves them across Android
 * Parcels. writeToParcel flattens the fields in one fixed sequence of strings, ints, longs, bytes
 * and lists. The protected Parcel constructor reads them back in that same sequence, and CREATOR
 * exposes that constructor so the platform can rebuild instances and arrays. That sequence, not
 * the order in which the fields are declared, is the wire format. The two methods share it as an
 * unwritten contract, and no version marker or length is written that could detect a mismatch.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.biz.cartoon.model.PicturesBean;
import com.iqiyi.acg.biz.cartoon.model.RelateCirclesBean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated, so the compiler warns wherever other code uses it, but the class still works
 * fully as a Parcelable.
 */
@Deprecated
public class CommunityBean implements Parcelable{

    /**
     * Public mutable fields with no getters; callers set and read them directly, and only the
     * values present when writeToParcel runs travel through a Parcel.
     */
    public String fid;
    public int welFareHotNum;
    public int counts;
    public boolean welFareDelete;
    public int recom;
    public int isStarCom;
    public String wallId;
    /**
     * Fields declared long, such as this one, are paired with writeLong and readLong; changing one
     * to int means changing both methods at the same position in the sequence.
     */
    public long welFareId;
    public boolean userShutUp;
    public boolean monthlyMember;
    public long welFareEndTime;
    public String commentId;
    public String wallIcon;
    public int agree;
    public int status;
    public String wallName;
    public String feedTitle;
    public int level;
    public String feedId;
    public String albumId;
    public int wallType;
    public long topStartTime;
    public int eventType;
    public boolean hasMorePlaylist;
    public int dataType;
    public boolean welFareValid;
    public int commentCount;
    public String size;
    public int noticeType;
    public long topEndTime;
    public int sourceType;
    public long topSetTime;
    public int extendType;
    public int recommend;
    public long welFareBeginTime;
    public String cometId;
    public boolean vPayOnDemand;
    public String description;
    public int uvCount;
    public String eventId;
    public boolean officialTop;
    public int recTag;
    public int isPrivate;
    public String icon;
    public String uid;
    public int top;
    public int playlistType;
    public String shareUrl;
    public int recomEvent;
    public int userType;
    public int hittingReason;
    public int eventHotNum;
    public String name;
    public int isAuthorCommented;
    public int notice;
    public boolean isFollowed;
    public int userComicType;
    public long releaseDate;
    public long welFareAddTime;
    public int userLevel;
    public int isStarLiked;
    public boolean isTopLegoAutoFeed;
    /**
     * pictures and relateCircles hold Parcelable element types and go through the typed-list
     * calls, while relateCircleIds holds boxed Integers and goes through the generic list calls.
     */
    public List<PicturesBean> pictures;
    public String ipId;
    public boolean isInStarActivity;
    public List<RelateCirclesBean> relateCircles;
    public int txtOnly;
    public int isMaster;
    public int isGif;
    public int recomCardFeed;
    public int officialTopEndTime;
    public int agreeCount;
    public String baseAlbumId;
    public List<Integer> relateCircleIds;
    public int master;
    public String fingerPrint;
    public String wallDesc;
    public int blockStatus;
    public int sharedCount;
    public int isStarRep;
    public String location;
    public long snsTime;
    public String circleQipuId;
    public int isAdministrator;
    public boolean eventTodayHot;
    public boolean hasMoreRelatedVideo;
    public int eventForm;
    public int nowUserLevel;
    public int isVip;
    public boolean showMaster;
    public int welFareAwardNum;
    public boolean userJoin;
    public int modifyDate;
    public int isStarLikedCom;
    public boolean eventValid;
    public int recommendCount;
    public int isAuthorCreated;

    /**
     * Leaves every field at its Java default (null, 0 or false), for callers that fill the bean
     * field by field instead of unparceling it.
     */
    public CommunityBean() {
    }

    /**
     * Rebuilds an instance from a Parcel produced by writeToParcel by reading each value in
     * exactly the order it was written. A read that is moved, added or dropped here without the
     * matching change in writeToParcel shifts every later read onto the wrong bytes, so an int
     * could be taken from where a string length sits. It is protected so that instances normally
     * come through CREATOR.
     */
    protected CommunityBean(Parcel in) {
        this.fid = in.readString();
        this.welFareHotNum = in.readInt();
        this.counts = in.readInt();
        // Booleans come back as readByte() != 0, so any nonzero byte reads as true; writeToParcel
        // writes only 1 or 0, so true becomes 1 and reads back as true.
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
        // commentId is declared near the top but read here in the middle; its read position must
        // mirror its write in writeToParcel, not its declaration.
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
        this.location = in.readString();
        this.snsTime = in.readLong();
        this.fingerPrint = in.readString();
        // The list is created before readList fills it, so relateCircleIds is never null after
        // unparceling; Integer's class loader is passed so that the boxed values can be resolved.
        this.relateCircleIds = new ArrayList<Integer>();
        in.readList(this.relateCircleIds, Integer.class.getClassLoader());
        // createTypedArrayList builds fresh PicturesBean elements through PicturesBean.CREATOR,
        // matching writeTypedList in writeToParcel, and relateCircles pairs the same way with
        // RelateCirclesBean.CREATOR.
        this.pictures = in.createTypedArrayList(PicturesBean.CREATOR);
        this.relateCircles = in.createTypedArrayList(RelateCirclesBean.CREATOR);
        // isRecommend is the last value read, matching its place as the final write; it is
        // declared after writeToParcel but belongs to the Parcel the same way the other fields do.
        this.isRecommend = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 to report that the flattened data holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the fixed sequence that the Parcel constructor reads. The flags
        // argument is never consulted, so write hints change nothing. A field not written here
        // comes back at its default value after unparceling, so a new field must be appended here
        // and read at the same point in the constructor.
        dest.writeString(this.fid);
        dest.writeInt(this.welFareHotNum);
        dest.writeInt(this.counts);
        // Booleans go out as one byte, 1 for true and 0 for false.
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
        dest.writeString(this.location);
        dest.writeLong(this.snsTime);
        dest.writeString(this.fingerPrint);
        // writeList is the untyped counterpart of readList in the constructor and tags each
        // Integer with its type; the constructor supplies the empty ArrayList that readList fills.
        dest.writeList(this.relateCircleIds);
        // writeTypedList writes each PicturesBean through its own writeToParcel, matching
        // createTypedArrayList with PicturesBean.CREATOR on the read side, and relateCircles pairs
        // the same way with RelateCirclesBean.CREATOR.
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.relateCircles);
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
    }

    /**
     * Declared after the methods but still part of the Parcel contract, as the last value written
     * and read.
     */
    public boolean isRecommend;

    /**
     * The Parcelable mechanism looks up this static field by name to rebuild instances, so it must
     * stay public, static, final and named CREATOR.
     */
    public static final Creator<CommunityBean> CREATOR = new Creator<CommunityBean>() {
        @Override
        public CommunityBean createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which does the field-by-field
            // reading.
            return new CommunityBean(source);
        }

        @Override
        public CommunityBean[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for when the platform
            // unparcels arrays of this type.
            return new CommunityBean[size];
        }
    };

}
