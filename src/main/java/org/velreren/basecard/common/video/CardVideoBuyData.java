/*
 * Holds one purchasable price option for a paid video: amounts in fen, plan type, pay address,
 * plan duration and ids. It moves between Android components as a Parcelable and can also go
 * through Java serialization. writeToParcel and the Parcel constructor must list fields in the
 * same order and with the same types, because a Parcel carries no field names. CardVideoBuyInfo
 * keeps a list of these and picks one by type.
 */
package org.velreren.basecard.common.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 付费视频，便是页面暴露的播放的折扣信息
 *
 */
public class CardVideoBuyData implements Parcelable, Serializable
{
    /**
     * A fixed version id keeps serialized copies readable after compatible field changes; changing
     * it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -5159933223993406868L;
    /**
     * 状态码
     */
    public String code;

    /**
     * 单点套餐价格，单位分
     */
    public int price;

    /**
     * 原价，单位分
     */
    public int originPrice;

    /**
     * 半价，单位分
     */
    public int halfPrice;

    /**
     * 套餐类型
     */
    public int type;

    /**
     * 自助付费地址
     */
    public String payUrl;

    /**
     * 套餐名称
     */
    public String name;

    /**
     * 时长
     */
    public String period;

    /**
     * 时长单位
     */
    public String periodUnit;

    /**
     * 付费套餐ID
     */
    public String pid;

    /**
     * 服务ID
     */
    public String serviceCode;

    /**
     * 折扣价格，单位分
     */
    public int discountPrice;

    public String fr;

    @Override
    public String toString()
    {
        return "CardVideoBuyData{" +
                "code='" + code + '\'' +
                ", price=" + price +
                ", originPrice=" + originPrice +
                ", halfPrice=" + halfPrice +
                ", type=" + type +
                ", payUrl='" + payUrl + '\'' +
                ", name='" + name + '\'' +
                ", period='" + period + '\'' +
                ", periodUnit='" + periodUnit + '\'' +
                ", pid='" + pid + '\'' +
                ", serviceCode='" + serviceCode + '\'' +
                ", discountPrice=" + discountPrice +
                ", fr='" + fr + '\'' +
                '}';
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the Parcel layout: string code, four ints, six strings, int discountPrice,
        // then one string. The Parcel constructor reads it back in exactly this sequence.
        dest.writeString(this.code);
        dest.writeInt(this.price);
        dest.writeInt(this.originPrice);
        dest.writeInt(this.halfPrice);
        dest.writeInt(this.type);
        dest.writeString(this.payUrl);
        dest.writeString(this.name);
        dest.writeString(this.period);
        dest.writeString(this.periodUnit);
        dest.writeString(this.pid);
        dest.writeString(this.serviceCode);
        dest.writeInt(this.discountPrice);
        dest.writeString(this.fr);
    }

    /**
     * Leaves strings null and amounts 0, for callers that fill the public fields directly.
     */
    public CardVideoBuyData()
    {
    }

    protected CardVideoBuyData(Parcel in)
    {
        // Reads mirror writeToParcel one for one; a field added on only one side shifts every
        // later read and corrupts the object.
        this.code = in.readString();
        this.price = in.readInt();
        this.originPrice = in.readInt();
        this.halfPrice = in.readInt();
        this.type = in.readInt();
        this.payUrl = in.readString();
        this.name = in.readString();
        this.period = in.readString();
        this.periodUnit = in.readString();
        this.pid = in.readString();
        this.serviceCode = in.readString();
        this.discountPrice = in.readInt();
        this.fr = in.readString();
    }

    /**
     * The platform finds this creator by the name CREATOR to rebuild instances, including elements
     * of CardVideoBuyInfo's typed list.
     */
    public static final Parcelable.Creator<CardVideoBuyData> CREATOR = new Parcelable.Creator<CardVideoBuyData>()
    {
        @Override
        public CardVideoBuyData createFromParcel(Parcel source)
        {
            return new CardVideoBuyData(source);
        }

        @Override
        public CardVideoBuyData[] newArray(int size)
        {
            return new CardVideoBuyData[size];
        }
    };
}
