/*
 * Bundles per-user room state mapped by Gson from upper-case keys: follow and subscribe flags,
 * unread comment count, entry permission, colour and logo id lists, dress, site control, fans,
 * free gift and achievement data. The is-methods turn the string and int flags into booleans.
 * getUserAvatarProps joins the user's dress item ids with the avatar prop catalogue held by the
 * LiveRoomDataManager singleton. The object is Parcelable, and writeToParcel and the protected
 * constructor write and read the same ten fields in the same order.
 */
package com.velreren.zt.live.room.bean.liveroom.initialattach;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velreren.zt.live.room.bean.AchievementStatusData;
import com.velreren.zt.live.room.bean.liveroom.AttributesInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.FreeGiftInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;

import java.util.ArrayList;
import java.util.List;

public class InitialAttachInfo implements Parcelable {

    @SerializedName("AVATAR_AUTHORITY")
    private boolean avatarAuth;

    @SerializedName("FREE_GIFT")
    private FreeGiftInfo freeGift;

    @SerializedName("IS_FOLLOWED")
    private String isFollowed;

    @SerializedName("IS_SUBSCRIBED")
    private String isSubscribed;

    @SerializedName("SUBSCRIBE_LIST")
    private SubscribeList subScribeList;

    @SerializedName("UNREAD_COMMENTS")
    private int unreadComment;

    @SerializedName("FANS_INFO")
    private FansInfo fansInfo;

    @SerializedName("ENTRY_STUDIO")
    private int entryPermit;

    @SerializedName("DM_COLOR")
    private List<Long> dmColors;

    @SerializedName("USER_LOGO")
    private List<Long> userLogo;

    @SerializedName("DRESS_INFO")
    private DressInfo dressInfo;

    @SerializedName("SITE_CONTROL")
    private SiteControl siteControl;

    @SerializedName("ACHIEVEMENT_TASK")
    private AchievementStatusData achievementStatusData;

    /**
     * Not mapped from JSON; callers set it through setReqFromResume, and it travels through a
     * Parcel as one byte.
     */
    private boolean reqFromResume;

    public AchievementStatusData getAchievementStatusData() {
        return achievementStatusData;
    }

    public List<Long> getDmColors() {
        return dmColors;
    }

    public DressInfo getDressInfo() {
        return dressInfo;
    }

    public FansInfo getFansInfo() {
        return fansInfo;
    }

    public FreeGiftInfo getFreeGift() {
        return freeGift;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public SiteControl getSiteControl() {
        return siteControl;
    }

    public SubscribeList getSubScribeList() {
        return subScribeList;
    }

    public int getUnreadComment() {
        return unreadComment;
    }

    /**
     * Returns null when the shared catalogue is null or empty, when dressInfo is null, or when its
     * item list is null or empty. Otherwise the result is a list, possibly empty, that keeps
     * catalogue order. Example: catalogue props with item ids 5, 7 and 9 and dress items [9, 5]
     * give the props for 5 and 9, in that order.
     */
    public List<AttributesInfo.AvatarProp> getUserAvatarProps() {
        List<AttributesInfo.AvatarProp> avatarList = new ArrayList<>();
        List<AttributesInfo.AvatarProp> avatarProps = LiveRoomDataManager.getInstance().getAvatarProps();
        if (avatarProps == null || avatarProps.isEmpty() || dressInfo == null) {
            return null;
        }

        List<Long> itemIds = dressInfo.avatarItems;
        if (itemIds == null || itemIds.isEmpty()) {
            return null;
        }

        for (AttributesInfo.AvatarProp avatarProp : avatarProps) {
            // Each catalogue prop is kept at most once, however often its id repeats in
            // avatarItems.
            if (dressInfo.avatarItems.contains(avatarProp.itemId)) {
                avatarList.add(avatarProp);
            }
        }

        return avatarList;
    }

    public List<Long> getUserLogo() {
        return userLogo;
    }

    public boolean isAvatarAuthPass() {
        return avatarAuth;
    }

    /**
     * TextUtils.equals returns false for a null value, so a missing key reads as not followed;
     * only the exact string "1" reads as followed.
     */
    public boolean isFollow() {
        return TextUtils.equals("1", isFollowed);
    }

    /**
     * Only 1 permits entry; 0 or an absent key denies it.
     */
    public boolean isPermitEntry() {
        return entryPermit == 1;
    }

    public boolean isReqFromResume() {
        return reqFromResume;
    }

    public boolean isSubscribe() {
        return TextUtils.equals("1", isSubscribed);
    }

    public void setDressInfo(DressInfo dressInfo) {
        this.dressInfo = dressInfo;
    }

    public void setFansInfo(FansInfo fansInfo) {
        this.fansInfo = fansInfo;
    }

    public InitialAttachInfo setReqFromResume(boolean reqFromResume) {
        this.reqFromResume = reqFromResume;
        return this;
    }

    public InitialAttachInfo setSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
        return this;
    }

    public static final Creator<InitialAttachInfo> CREATOR = new Creator<InitialAttachInfo>() {
        @Override
        public InitialAttachInfo createFromParcel(Parcel source) {
            return new InitialAttachInfo(source);
        }

        @Override
        public InitialAttachInfo[] newArray(int size) {
            return new InitialAttachInfo[size];
        }
    };

    public InitialAttachInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these ten fields are written. avatarAuth, freeGift, fansInfo and
        // achievementStatusData are not, so an instance rebuilt from the Parcel holds false or
        // null for them. Any change to this order must be mirrored in the constructor below.
        dest.writeByte(this.reqFromResume ? (byte) 1 : (byte) 0);
        dest.writeString(this.isFollowed);
        dest.writeString(this.isSubscribed);
        dest.writeParcelable(this.subScribeList, flags);
        dest.writeInt(this.unreadComment);
        dest.writeInt(this.entryPermit);
        dest.writeList(this.dmColors);
        dest.writeList(this.userLogo);
        dest.writeParcelable(this.dressInfo, flags);
        dest.writeParcelable(this.siteControl, flags);
    }

    protected InitialAttachInfo(Parcel in) {
        this.reqFromResume = in.readByte() != 0;
        this.isFollowed = in.readString();
        this.isSubscribed = in.readString();
        this.subScribeList = in.readParcelable(SubscribeList.class.getClassLoader());
        this.unreadComment = in.readInt();
        this.entryPermit = in.readInt();
        // readArrayList gives back ArrayList instances whatever list type was written, or null
        // when null was written.
        this.dmColors = in.readArrayList(Long.class.getClassLoader());
        this.userLogo = in.readArrayList(Long.class.getClassLoader());
        this.dressInfo = in.readParcelable(DressInfo.class.getClassLoader());
        this.siteControl = in.readParcelable(SiteControl.class.getClassLoader());
    }
}
