/*
 * Adds card-level statistics, ad markers and an optional StatisticsControl to the base fields. It
 * also exposes five values stored inside pb_str rather than in their own fields. Each getter
 * passes a fixed key to getParamFromPbStr, so all five share one lazily parsed map and return null
 * when pb_str is empty or lacks the key. Parcelling appends the card fields after the base
 * strings, mixing strings, an int, two booleans stored as bytes and a nested Parcelable.
 */
package org.velreren.basecard.v3.data.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardStatistics extends BaseStatistics implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    public String from_type;
    public String from_subtype;
    public String r_click_usract;
    public String r_show_usract;
    public String block;
    public String r_click_type;
    public String r_show_type;
    public String s_docids;
    //广告倒计时
    public String time_slice;
    //广告标记
    public boolean ad_flag;
    public String ad_index;
    public String ad_str_key;
    public String ad_str;
    public String zone_id;
    public String ad_type;
    //广告sdk标记
    public int is_cupid;

    //card ptype for cupid
    public String ptype;

    //卡片级别是否已经响应过广告曝光打点事件
    public boolean hasAdCardShow = false;

    public StatisticsControl statistics_control;

    public String pingback_type;

    /**
     * Reads the value stored under the key position in pb_str, or null if it is absent.
     */
    public String getPosition() {
        return getParamFromPbStr("position");
    }

    public String getRBkt() {
        return getParamFromPbStr("r_bkt");
    }

    public String getLAb() {
        return getParamFromPbStr("l_ab");
    }

    public String getLParm() {
        return getParamFromPbStr("l_parm");
    }

    public String getSubsite() {
        return getParamFromPbStr("subsites");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence here differs from the declaration order, for example ptype and is_cupid come
     * before ad_type. The Parcel constructor must follow this sequence, not the declarations.
     * Booleans go out as 1 or 0 bytes. statistics_control may be null; writeParcelable records
     * that, so readParcelable returns null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.from_type);
        dest.writeString(this.from_subtype);
        dest.writeString(this.r_click_usract);
        dest.writeString(this.r_show_usract);
        dest.writeString(this.block);
        dest.writeString(this.r_click_type);
        dest.writeString(this.r_show_type);
        dest.writeString(this.s_docids);
        dest.writeString(this.ptype);
        dest.writeInt(this.is_cupid);
        dest.writeString(this.ad_type);
        dest.writeString(this.ad_str);
        dest.writeByte(this.ad_flag ? (byte) 1 : (byte) 0);
        dest.writeString(this.ad_index);
        dest.writeString(this.zone_id);
        dest.writeByte(this.hasAdCardShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.time_slice);
        dest.writeParcelable(this.statistics_control, flags);
        dest.writeString(this.pingback_type);
    }

    public CardStatistics() {
        hasAdCardShow = false;
    }

    protected CardStatistics(Parcel in) {
        super(in);
        this.from_type = in.readString();
        this.from_subtype = in.readString();
        this.r_click_usract = in.readString();
        this.r_show_usract = in.readString();
        this.block = in.readString();
        this.r_click_type = in.readString();
        this.r_show_type = in.readString();
        this.s_docids = in.readString();
        this.ptype = in.readString();
        this.is_cupid = in.readInt();
        this.ad_type = in.readString();
        this.ad_str = in.readString();
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.ad_flag = in.readByte() != 0;
        this.ad_index = in.readString();
        this.zone_id = in.readString();
        this.hasAdCardShow = in.readByte() != 0;
        this.time_slice = in.readString();
        // Uses StatisticsControl's class loader so the nested Parcelable's CREATOR can be found
        // when the Parcel is read.
        this.statistics_control = in.readParcelable(StatisticsControl.class.getClassLoader());
        this.pingback_type = in.readString();
    }

    public static final Parcelable.Creator<CardStatistics> CREATOR = new Parcelable.Creator<CardStatistics>() {
        @Override
        public CardStatistics createFromParcel(Parcel source) {
            return new CardStatistics(source);
        }

        @Override
        public CardStatistics[] newArray(int size) {
            return new CardStatistics[size];
        }
    };
}
