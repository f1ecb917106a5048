/*
 * Holds one recommendation pingback's context: event and card identifiers, the circle and feed
 * pair that forms the reported id, card and item positions, card kind and source, and a flag
 * marking whether it was already sent. An instance can be built empty, copied from another one,
 * filled from card event data, or rebuilt from a Parcel. writeToParcel and the Parcel constructor
 * must keep exactly the same field order. Java serialization is supported as well.
 */
package com.iqiyi.paopao.middlecommon.library.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.iqiyi.x_imsdk.core.utils.NumberUtils;

import java.io.Serializable;

import org.velreren.basecard.v3.data.event.Event;

public class RecommdPingback implements Parcelable, Serializable {
    /**
     * Rebuilds instances through the protected Parcel constructor, so the read order there is what
     * decodes a parcel.
     */
    public static final Parcelable.Creator<RecommdPingback> CREATOR = new Parcelable.Creator<RecommdPingback>() {
        @Override
        public RecommdPingback createFromParcel(Parcel parcel) {
            return new RecommdPingback(parcel);
        }

        @Override
        public RecommdPingback[] newArray(int i) {
            return new RecommdPingback[i];
        }
    };
    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1116834695152379592L;
    /**
     * With the no-argument constructor, string fields start as "" rather than null, so their
     * getters and getId return empty text for an untouched instance.
     */
    private String aid = "";
    private String area = "";
    private String bkt = "";
    private String cardArea = "";
    private String cardBkt = "";
    private String cardEid = "";
    private long cardId;
    private boolean isCard;
    private long timeCount;
    private int cardType = 0;
    private int cardSource = 1;
    private String vvType = "";
    private String recResource = "";

    public static final String FROM_DEFAULT = "2";
    public static final String FROM_RECOMMD = "1";
    public static final String FROM_YUNWEI = "0";
    private String type = "0";
    private String eid = "";
    /**
     * The copy constructor and the Parcel both carry this flag, so a copy of a pingback marked as
     * sent is also marked as sent.
     */
    private boolean hasSend = false;
    /**
     * This stays -1 until a setId call. setId(long) stores the single value here, while
     * setId(circle, feed) stores the feed value.
     */
    public long id = -1;
    public String circleId = "";
    public String feedId = "";
    private String cat = "";
    /**
     * Both positions default to 1, not 0.
     */
    private int cardPosition = 1;
    private int itemPosition = 1;
    public static String PINGBACK_TYPE = "bubblerec";
    public static String USERACT_VIEW = "view";
    public static String USERACT_CLICK = "click";
    public static String USERACT_CLICK_COMMENT = "click_comment";
    public static String USERACT_CLICK_FAVOR = "click_favor";
    public static String USERACT_DETAIL_TIME = "viewtm_detailpage";
    public static String USERACT_CLICK_DELETE_FAVER = "delete_favor";
    public static String USERACT_CLICK_DETAILPAGE = "click_detailpage";
    public static String USERACT_CLICK_SHARE = "click_share";
    public static String USERACT_CLICK_OTHER = "click_other";
    public static String USERACT_CLICK_PICTURE = "click_picture";
    public static String USERACT_CLICK_VOTE = "click_vote";
    public static String USERACT_CLICK_VIDEO = "click_video";
    public static String USERACT_CLICK_CIRCLE = "click_circle";
    public static String USERACT_CLICK_APPVIDEO = "click_appvideo";
    public static String PLATFORM = "android";
    /**
     * These mutable statics hold the same values as the final ITEM_CAT_TYPE_* constants below.
     */
    public static String ITEMCAT_FEED = "2";
    public static String ITEMCAT_CIRCLE = "1";
    public static final String ITEM_CAT_TYPE_CIRCLE = "1";
    public static final String ITEM_CAT_TYPE_FEED = "2";
    private String cid = "";

    /**
     * Must read in exactly the order writeToParcel writes. Adding or moving a field on only one
     * side shifts every later value, so for example a long would be read from the bytes of a
     * string.
     */
    protected RecommdPingback(Parcel parcel) {
        this.type = parcel.readString();
        this.eid = parcel.readString();
        this.area = parcel.readString();
        this.bkt = parcel.readString();
        this.cardEid = parcel.readString();
        this.cardArea = parcel.readString();
        this.cardBkt = parcel.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        this.hasSend = parcel.readByte() != 0;
        this.id = parcel.readLong();
        this.circleId = parcel.readString();
        this.feedId = parcel.readString();
        this.cat = parcel.readString();
        this.cardPosition = parcel.readInt();
        this.itemPosition = parcel.readInt();
        this.cardId = parcel.readLong();
        this.isCard = parcel.readByte() != 0;
        this.cardType = parcel.readInt();
        this.cardSource = parcel.readInt();
        this.aid = parcel.readString();
        this.vvType = parcel.readString();
        this.timeCount = parcel.readLong();
        this.recResource = parcel.readString();
        this.cid = parcel.readString();
    }

    public String getRecResource() {
        return this.recResource;
    }

    public void setRecResource(String recResource) {
        this.recResource = recResource;
    }

    public long getTimeCount() {
        return this.timeCount;
    }

    public void setTimeCount(long timeCount) {
        this.timeCount = timeCount;
    }

    public String getVvType() {
        return this.vvType;
    }

    public void setVvType(String vvType) {
        this.vvType = vvType;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getCardSource() {
        return this.cardSource;
    }

    public void setCardSource(int i) {
        this.cardSource = i;
    }

    public int getCardType() {
        return this.cardType;
    }

    public void setCardType(int i) {
        this.cardType = i;
    }

    public boolean isCard() {
        return this.isCard;
    }

    public void setIsCard(boolean isCard) {
        this.isCard = isCard;
    }

    public long getCardId() {
        return this.cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public int getItemPosition() {
        return this.itemPosition;
    }

    public void setItemPosition(int i) {
        this.itemPosition = i;
    }

    public boolean isHasSend() {
        return this.hasSend;
    }

    public void setHasSend(boolean hasSend) {
        this.hasSend = hasSend;
    }

    public String getBkt() {
        return this.bkt;
    }

    public void setBkt(String bkt) {
        this.bkt = bkt;
    }

    public String getCardBkt() {
        return this.cardBkt;
    }

    public void setCardBkt(String cardBkt) {
        this.cardBkt = cardBkt;
    }

    public String getArea() {
        return this.area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCardArea() {
        return this.cardArea;
    }

    public void setCardArea(String cardArea) {
        this.cardArea = cardArea;
    }

    public String getEid() {
        return this.eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getCardEid() {
        return this.cardEid;
    }

    public void setCardEid(String cardEid) {
        this.cardEid = cardEid;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Joins the circle and feed ids with an underscore: circleId "12" and feedId "34" give
     * "12_34". An empty feedId gives just "12".
     */
    public String getId() {
        if (this.feedId.isEmpty()) {
            return this.circleId;
        }
        return this.circleId + "_" + this.feedId;
    }

    /**
     * Stores the value in both id and circleId. feedId is left as it was, so after setId(12, 34)
     * and then setId(56), getId returns "56_34".
     */
    public void setId(long id) {
        this.id = id;
        this.circleId = String.valueOf(id);
    }

    /**
     * Here id takes the feed value, not the circle value: setId(12, 34) gives id 34, circleId "12"
     * and feedId "34".
     */
    public void setId(long circleIdValue, long feedIdValue) {
        this.id = feedIdValue;
        this.circleId = String.valueOf(circleIdValue);
        this.feedId = String.valueOf(feedIdValue);
    }

    public String getCat() {
        return this.cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public int getCardPosition() {
        return this.cardPosition;
    }

    public void setCardPosition(int i) {
        this.cardPosition = i;
    }

    /**
     * A null source leaves every field at its initializer. aid, vvType, timeCount and recResource
     * are not copied and keep their defaults.
     */
    public RecommdPingback(RecommdPingback recommdPingback) {
        if (recommdPingback != null) {
            this.type = recommdPingback.getType();
            this.bkt = recommdPingback.getBkt();
            this.area = recommdPingback.getArea();
            this.eid = recommdPingback.getEid();
            this.cardArea = recommdPingback.getCardArea();
            this.cardBkt = recommdPingback.getCardBkt();
            this.cardEid = recommdPingback.getCardEid();
            this.hasSend = recommdPingback.isHasSend();
            // The three id fields are copied directly rather than through setId, so the circle and
            // feed pair is reproduced exactly as the source holds it.
            this.id = recommdPingback.id;
            this.feedId = recommdPingback.feedId;
            this.circleId = recommdPingback.circleId;
            this.cat = recommdPingback.getCat();
            this.cardPosition = recommdPingback.getCardPosition();
            this.itemPosition = recommdPingback.getItemPosition();
            this.cardId = recommdPingback.getCardId();
            this.isCard = recommdPingback.isCard();
            this.cardType = recommdPingback.getCardType();
            this.cardSource = recommdPingback.getCardSource();
            this.cid = recommdPingback.getCid();
        }
    }

    public RecommdPingback() {
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Does not read this instance. It returns a new one holding only the argument's card area, bkt
     * and eid, with everything else at defaults. A null argument yields a blank instance.
     */
    public RecommdPingback copy(RecommdPingback recommdPingback) {
        RecommdPingback copied = new RecommdPingback();
        if (recommdPingback != null) {
            copied.setCardArea(recommdPingback.getCardArea());
            copied.setCardBkt(recommdPingback.getCardBkt());
            copied.setCardEid(recommdPingback.getCardEid());
        }
        return copied;
    }

    @Override
    public String toString() {
        // Shows only the id fields and itemPosition; the other fields are left out of the text.
        return "RecommdPingback{id=" + this.id + ", circleId='" + this.circleId + "', feedId='" + this.feedId + "', itemPosition=" + this.itemPosition + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the decoding contract for the Parcel constructor and must change
        // together with it.
        parcel.writeString(this.type);
        parcel.writeString(this.eid);
        parcel.writeString(this.area);
        parcel.writeString(this.bkt);
        parcel.writeString(this.cardEid);
        parcel.writeString(this.cardArea);
        parcel.writeString(this.cardBkt);
        // A boolean is written as a single byte, 1 or 0.
        parcel.writeByte(this.hasSend ? (byte) 1 : (byte) 0);
        parcel.writeLong(this.id);
        parcel.writeString(this.circleId);
        parcel.writeString(this.feedId);
        parcel.writeString(this.cat);
        parcel.writeInt(this.cardPosition);
        parcel.writeInt(this.itemPosition);
        parcel.writeLong(this.cardId);
        parcel.writeByte(this.isCard ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.cardType);
        parcel.writeInt(this.cardSource);
        parcel.writeString(this.aid);
        parcel.writeString(this.vvType);
        parcel.writeLong(this.timeCount);
        parcel.writeString(this.recResource);
        parcel.writeString(this.cid);
    }

    @NonNull
    public static RecommdPingback cardDataToRecommdPingback(Event.Data data) {
        RecommdPingback recommdPingback = new RecommdPingback();
        recommdPingback.setArea(data.r_area);
        recommdPingback.setBkt(data.r_bkt);
        recommdPingback.setEid(data.r_eid);
        recommdPingback.setId(NumberUtils.parseLong(data.feed_id));
        recommdPingback.setCardPosition(NumberUtils.parseInt(data.r_card_pos));
        recommdPingback.setCardType(0);
        recommdPingback.setType(data.r_from_rec);
        recommdPingback.setRecResource(data.r_res_resource);
        return recommdPingback;
    }
}
