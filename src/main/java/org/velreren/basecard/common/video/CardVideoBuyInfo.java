/*
 * Bundles what a paid video page needs to offer a purchase: status and tip texts, coupon details,
 * a list of CardVideoBuyData price options, a list of CardVideoContentArea regions, and channel,
 * category and VIP fields. Static helpers read this state: getBuyDataByType picks an option,
 * checkAreaMode tests the current region against the area list, and the price and deadline helpers
 * turn fen amounts and plan durations into display text. getAreasStr and getRegionStr join each
 * area's localized name. The object is Parcelable and Serializable, and it writes its nested lists
 * as typed lists in a fixed order.
 */
package org.velreren.basecard.common.video;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.StringUtils;

/**
 * 付费视频，便是页面暴露的播放的基础信息
 *
 */
public class CardVideoBuyInfo implements Parcelable, Serializable
{
    /**
     * A fixed serialization version id; keep it unless older serialized copies should stop
     * loading.
     */
    private static final long serialVersionUID = 6785540086164710867L;

    /**
     * Named values for contentCategory, matching that field's own comment.
     */
    public static final int CONTENT_CATEGORY_ALL_USER_BUY_VIDEO = 1;//全民付费视频
    public static final int CONTENT_CATEGORY_VIP_VIDEO = 2;//VIP视频
    public static final int CONTENT_CATEGORY_USE_COUPON = 3;//可用券
    public static final int CONTENT_CATEGORY_BUY_VIDEO = 4;//付费视频

    /**
     * 状态码
     */
    public String code;

    /**
     * 返回的提示信息
     */
    public String msg;

    /**
     * 影片是否支持点播券
     */
    public String supportVodCoupon;

    /**
     * 券类型
     */
    public String couponType;

    /**
     * 用户有效券数量
     */
    public String vodCouponCount;

    public String leftCoupon;

    /**
     * 用券的请求地址
     */
    public String useUrl;

    /**
     * 用户提示
     */
    public String personalTip;

    /**
     * 活动文案
     */
    public String promotionTip;

    //付费信息
    public ArrayList<CardVideoBuyData> mBuyDataList;//付费视频数据

    //地区信息
    public ArrayList<CardVideoContentArea> contentAreaList;//作品所在地区列表

    public int contentChannel;//作品所在频道

    public boolean hasValidCoupon;//当前是否有可用券

    public int contentCategory;//视频类型：1-全民付费视频 2-vip视频 3-有可用券 4-付费视频

    public int vipType;//会员类型

    public String preSaleFlag;//预售标识

    //获得区域字符串，用顿号拼接
    public String getAreasStr(){
        // Stays "" when the area list is null or empty.
        String areaStr = "";
        if(contentAreaList != null){
            StringBuffer buffer = new StringBuffer();
            for(CardVideoContentArea area : contentAreaList){
                buffer.append(area.getAreaStr());
                // Each area is followed by an ideographic comma, so a non-empty result always ends
                // in a separator that the substring below drops. For example, ["cn","tw"] gives
                // "<cn name>、<tw name>".
                buffer.append("\u3001");
            }
            areaStr = buffer.toString();
            if (areaStr.length() > 0) {
                areaStr = areaStr.substring(0, areaStr.length() - 1);
            }
        }
        return areaStr;
    }

    @Override
    public String toString()
    {
        return "BuyInfo{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", supportVodCoupon='" + supportVodCoupon + '\'' +
                ", couponType='" + couponType + '\'' +
                ", vodCouponCount='" + vodCouponCount + '\'' +
                ", leftCoupon='" + leftCoupon + '\'' +
                ", useUrl='" + useUrl + '\'' +
                ", personalTip='" + personalTip + '\'' +
                ", promotionTip='" + promotionTip + '\'' +
                ", mBuyDataList=" + mBuyDataList +
                ", contentAreaList=" + contentAreaList +
                ", preSaleFlag=" + preSaleFlag +
                '\'' +
                '}';
    }

    public static CardVideoBuyData getBuyDataByType(int type, CardVideoBuyInfo buyInfo){
        // Returns the first option whose type equals the argument. Returns null when buyInfo, its
        // list or a match is missing; a later option with the same type is never returned.
        CardVideoBuyData buyData = null;
        if(buyInfo != null && buyInfo.mBuyDataList != null){
            for(CardVideoBuyData data : buyInfo.mBuyDataList){
                if (type == data.type) {
                    buyData = data;
                    break;
                }
            }

        }
        return buyData;
    }

    /**
     * The deadline is now plus the period in the given unit code: "1" means days, "2" months and
     * "3" hours. Any other unit leaves the current time. For example, period "3" with unit "1"
     * gives the moment three days from now. The period is parsed by StringUtils.toInt with 0 as
     * the default.
     */
    public static String calculateDeallineTime(String serviceCodePeriod, String serviceCodePeriodUnit)
    {

        Calendar calendar = Calendar.getInstance();
        if("1".equals(serviceCodePeriodUnit))
        {//时间单位 1：天
            calendar.add(Calendar.DAY_OF_MONTH, StringUtils.toInt(serviceCodePeriod, 0));
        }
        else if("2".equals(serviceCodePeriodUnit))
        {//时间单位 2：月
            calendar.add(Calendar.MONTH, StringUtils.toInt(serviceCodePeriod, 0));
        }
        else if("3".equals(serviceCodePeriodUnit))
        {//时间单位 3：小时
            calendar.add(Calendar.HOUR_OF_DAY, StringUtils.toInt(serviceCodePeriod, 0));
        }
        // Formats to minute precision with the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
    }

    //格式化金额数据为元
    public static String fromatPrice(int price){
        String priceStr = "";
        // Whole-yuan amounts print without decimals; other amounts print with one decimal after
        // DecimalFormat rounding. So 1200 gives "12", 1250 gives "12.5" and 1999 gives "20.0". The
        // decimal separator follows the default locale.
        if (price % 100 != 0) {
            priceStr = new DecimalFormat("0.0").format((price * 1.0) / 100);
        } else {
            priceStr = price / 100 + "";
        }
        return priceStr;
    }


    /**
     * Computes exactly as fromatPrice does.
     */
    public static String fromatPriceNew(int price){
        String priceStr = "";
        if (price % 100 != 0) {
            priceStr = new DecimalFormat("0.0").format((price * 1.0) / 100);
        } else {
            priceStr = price / 100 + "";
        }
        return priceStr;
    }

    public static boolean checkAreaMode(CardVideoBuyInfo buyInfo)
    {
        //判断当前区域是否在作品地区列表中，没有地区信息时视为可用
        if(buyInfo != null)
        {
            // A null buyInfo or a null area list counts as allowed. A non-null empty list matches
            // nothing and returns false.
            if(buyInfo.contentAreaList != null)
            {
                String currentRegion = "0";
                // The region code is "tw" when CardContext reports Taiwan and "cn" otherwise. It
                // is compared with each area ignoring case.
                if(CardContext.isTaiwan())
                {
                    currentRegion = "tw";
                }
                else
                {
                    currentRegion = "cn";
                }
                for (CardVideoContentArea area : buyInfo.contentAreaList)
                {
                    if(currentRegion.equalsIgnoreCase(area.area))
                    {
                        return true;
                    }
                }
                return false;
            }
            else
            {
                return true;
            }
        }
        else
        {
            return true;
        }
    }

    public String getRegionStr()
    {
        String region = "";
        // Joins names the same way as getAreasStr, but through each area's getRegionStr, which
        // differs only in the name it uses for "tw".
        if(contentAreaList != null)
        {
            StringBuffer buffer = new StringBuffer();
            for(CardVideoContentArea area : contentAreaList){
                buffer.append(area.getRegionStr());
                buffer.append("\u3001");
            }
            region = buffer.toString();
            if (region.length() > 0) {
                region = region.substring(0, region.length() - 1);
            }
        }
        return region;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the Parcel layout and must match the Parcel constructor field for field.
        dest.writeString(this.code);
        dest.writeString(this.msg);
        dest.writeString(this.supportVodCoupon);
        dest.writeString(this.couponType);
        dest.writeString(this.vodCouponCount);
        dest.writeString(this.leftCoupon);
        dest.writeString(this.useUrl);
        dest.writeString(this.personalTip);
        dest.writeString(this.promotionTip);
        // A null list is written as a marker that createTypedArrayList turns back into null, so a
        // null list survives the round trip.
        dest.writeTypedList(this.mBuyDataList);
        dest.writeTypedList(this.contentAreaList);
        dest.writeInt(this.contentChannel);
        // The boolean is stored as one byte and read back as true when nonzero.
        dest.writeByte(this.hasValidCoupon ? (byte) 1 : (byte) 0);
        dest.writeInt(this.contentCategory);
        dest.writeInt(this.vipType);
        dest.writeString(this.preSaleFlag);

    }

    public CardVideoBuyInfo()
    {
    }

    protected CardVideoBuyInfo(Parcel in)
    {
        this.code = in.readString();
        this.msg = in.readString();
        this.supportVodCoupon = in.readString();
        this.couponType = in.readString();
        this.vodCouponCount = in.readString();
        this.leftCoupon = in.readString();
        this.useUrl = in.readString();
        this.personalTip = in.readString();
        this.promotionTip = in.readString();
        // Each element creator must match the list written at the same position; swapping the two
        // lists would misparse everything after them.
        this.mBuyDataList = in.createTypedArrayList(CardVideoBuyData.CREATOR);
        this.contentAreaList = in.createTypedArrayList(CardVideoContentArea.CREATOR);
        this.contentChannel = in.readInt();
        this.hasValidCoupon = in.readByte() != 0;
        this.contentCategory = in.readInt();
        this.vipType = in.readInt();
        this.preSaleFlag = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<CardVideoBuyInfo> CREATOR = new Parcelable.Creator<CardVideoBuyInfo>()
    {
        @Override
        public CardVideoBuyInfo createFromParcel(Parcel source)
        {
            return new CardVideoBuyInfo(source);
        }

        @Override
        public CardVideoBuyInfo[] newArray(int size)
        {
            return new CardVideoBuyInfo[size];
        }
    };

    /**
     * 以最后一个"("为界，前后两段文字分别设置不同的文字样式
     */
    public static SpannableString formatVipText(Context context,String info,int fev,int sev){
        // Returns null for null or empty info. Otherwise it splits at the last "(": "Title(VIP)"
        // styles "Title" with fev and "(VIP)" with sev. When "(" is absent or at index 0, no span
        // is set and the plain text is returned.
        SpannableString spannableString = null;
        if(!TextUtils.isEmpty(info)) {
            spannableString = new SpannableString(info);
            int length = info.length();
            int vipTextStart = info.lastIndexOf("(");
            if (vipTextStart > 0 && vipTextStart < length) {
                spannableString.setSpan(new TextAppearanceSpan(context, fev), 0, vipTextStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(context, sev), vipTextStart, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }
}
