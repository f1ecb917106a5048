/*
 * Holds one gift event from a chat message, read by Gson through short JSON keys mapped with
 * SerializedName, with getters for the gift, its sender and display hints. Fields with
 * initializers keep 0 when a key is absent, because Gson builds the object through the no-arg
 * constructor. The Parcelable code writes the gift fields in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.velreren.zt.live.room.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 礼物消息
 *
 */
public class MsgGiftInfo implements Parcelable {
    /**
     * These keys are the JSON names Gson reads and writes; renaming a Java field is harmless, but
     * changing a key stops incoming messages from filling the field.
     */
    @SerializedName("gd")
    private long giftId;

    @SerializedName("gn")
    private String giftName;

    @SerializedName("gi")
    private String giftIcon;

    @SerializedName("gsm")
    private String giftSummary;

    @SerializedName("gdn")
    private int giftNum = 0;

    @SerializedName("gp")
    private long giftPrice = 0L;

    @SerializedName("ct")
    private int count = 0;

    @SerializedName("ht")
    private int hitType = 0;

    /**
     * Only Gson sets the sender fields; there are no setters for them.
     */
    @SerializedName("si")
    private String senderId;

    @SerializedName("sne")
    private String senderName;

    @SerializedName("gst")
    private int giftSendType = 0;

    @SerializedName("gsh")
    private int showType = 0;

    @SerializedName("hbt")
    private int bonusType = 0;

    @SerializedName("gf")
    private int giftFlag;

    /**
     * The gift card's fields (JSON names are the member names: a reading); not parcelled, like the
     * sender fields.
     */
    private boolean hiddenToSender;
    private boolean priorityGift;
    private int level;
    /** How long the gift's card shows, in ms. */
    private int duration;
    private String teamName;
    private String teamIcon;
    /** The gift's effect resource key (empty: no effect); JSON name the member name (a reading). */
    private String effectKey;

    public MsgGiftInfo() {
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public int getShowType() {
        return showType;
    }

    public int getHitType() {
        return hitType;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public long getGiftId() {
        return giftId;
    }

    public String getGiftSummary() {
        return giftSummary;
    }

    public String getGiftName() {
        return giftName;
    }

    public long getGiftPrice() {
        return giftPrice;
    }

    public int getGiftSendType() { return giftSendType; }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    /**
     * Only the value 1 counts; for example, 0 or 2 returns false.
     */
    public boolean isGiftFlagged() {
        return giftFlag == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel format. The Parcel constructor must read the same twelve
        // values in the same order: a long, three strings, an int, a long, then six ints.
        dest.writeLong(this.giftId);
        dest.writeString(this.giftName);
        dest.writeString(this.giftIcon);
        dest.writeString(this.giftSummary);
        dest.writeInt(this.giftNum);
        dest.writeLong(this.giftPrice);
        dest.writeInt(this.count);
        dest.writeInt(this.hitType);
        dest.writeInt(this.giftSendType);
        dest.writeInt(this.showType);
        dest.writeInt(this.bonusType);
        dest.writeInt(this.giftFlag);
    }

    /** The sender does not see the own card of such a gift. */
    public boolean isHiddenToSender() {
        return hiddenToSender;
    }

    public String getEffectKey() {
        return effectKey;
    }

    public boolean isPriorityGift() {
        return priorityGift;
    }

    public int getLevel() {
        return level;
    }

    public int getDuration() {
        return duration;
    }

    /** The team a team gift (message 1002) goes to. */
    public String getTeamName() {
        return teamName;
    }

    public String getTeamIcon() {
        return teamIcon;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    /**
     * Mirrors writeToParcel; fields outside it keep their Java defaults of null, 0 or false.
     */
    protected MsgGiftInfo(Parcel in) {
        this.giftId = in.readLong();
        this.giftName = in.readString();
        this.giftIcon = in.readString();
        this.giftSummary = in.readString();
        this.giftNum = in.readInt();
        this.giftPrice = in.readLong();
        this.count = in.readInt();
        this.hitType = in.readInt();
        this.giftSendType = in.readInt();
        this.showType = in.readInt();
        this.bonusType = in.readInt();
        this.giftFlag = in.readInt();
    }

    /**
     * Used by Parcel readers such as readParcelable to rebuild instances; newArray serves typed
     * arrays.
     */
    public static final Parcelable.Creator<MsgGiftInfo> CREATOR = new Parcelable.Creator<MsgGiftInfo>() {
        @Override
        public MsgGiftInfo createFromParcel(Parcel source) {
            return new MsgGiftInfo(source);
        }

        @Override
        public MsgGiftInfo[] newArray(int size) {
            return new MsgGiftInfo[size];
        }
    };

}
