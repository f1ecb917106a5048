/*
 * Wraps one region code for a paid video. The code is read from JSON by parse and carried through
 * a Parcel or Java serialization. getAreaStr and getRegionStr map the codes "cn" and "tw",
 * ignoring case, to localized strings found by resource name through CardContext's context; any
 * other code yields "". The two methods differ only for "tw", where they look up different
 * resource names.
 */
package org.velreren.basecard.common.video;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.ResourcesTool;

/**
 * 付费视频的地区信息
 *
 */
public class CardVideoContentArea implements Parcelable, Serializable
{
    /**
     * 地区标识，如 cn、tw
     */
    public String area;

    @Override
    public String toString()
    {
        return "ContentArea{" +
                "area='" + area + '\'' +
                '}';
    }

    /**
     * 获取区域字符串展示
     */
    public String getAreaStr(){
        String areaStr = "";
        if("cn".equalsIgnoreCase(area)){
            // "cn" and "tw" resolve to string resources named after the code; unmatched codes keep
            // the empty default.
            areaStr = CardContext.getContext().getString(ResourcesTool.getResourceIdForString("cn"));
        }else if("tw".equalsIgnoreCase(area)){
            areaStr = CardContext.getContext().getString(ResourcesTool.getResourceIdForString("tw"));
        }
        return areaStr;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This single string is the whole Parcel layout, and the Parcel constructor reads it back.
        dest.writeString(this.area);
    }

    public CardVideoContentArea()
    {
    }

    protected CardVideoContentArea(Parcel in)
    {
        this.area = in.readString();
    }

    public static final Parcelable.Creator<CardVideoContentArea> CREATOR = new Parcelable.Creator<CardVideoContentArea>()
    {
        @Override
        public CardVideoContentArea createFromParcel(Parcel source)
        {
            return new CardVideoContentArea(source);
        }

        @Override
        public CardVideoContentArea[] newArray(int size)
        {
            return new CardVideoContentArea[size];
        }
    };

    public static CardVideoContentArea parse(JSONObject json){
        CardVideoContentArea area = new CardVideoContentArea();
        // A missing "area" key gives "", which matches no code in the lookups here or in
        // CardVideoBuyInfo.checkAreaMode.
        area.area = json.optString("area", "");
        return area;
    }

    public String getRegionStr(){
        String region = "";
        if("cn".equalsIgnoreCase(area)){
            region = CardContext.getContext().getString(ResourcesTool.getResourceIdForString("cn"));
        }else if("tw".equalsIgnoreCase(area)){
            // Uses the resource name "tw_region" where getAreaStr uses "tw", so the two labels for
            // Taiwan can differ.
            region = CardContext.getContext().getString(ResourcesTool.getResourceIdForString("tw_region"));
        }
        return region;
    }
}
