/*
 * Ad data bean that can be passed both through an Android Parcel and through Java serialization.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order
 * and with the same types; otherwise every later field is misread. The nested classes only group
 * integer constants for click-through types, ad tracking events, ad card events and creative
 * loading states.
 */
package org.velreren.basecard.common.libs;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardCupidAd implements Parcelable, Serializable {
    public String timeSlice;
    public String clickThroughUrl;
    public int clickThroughType;
    /**
     * Defaults to true for objects built with the no-argument constructor; the Parcel constructor
     * overwrites it.
     */
    public boolean needAdBadge = true;
    /**
     * The empty-string defaults apply only to the no-argument constructor; a Parcel read gives
     * back whatever was written, including null.
     */
    public String source = "";
    public String adId;
    public String url;
    public String rateChagingTip = "";
    public String rateChangedTip = "";

    public CardCupidAd() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added at
     * the same position in both methods.
     */
    protected CardCupidAd(Parcel in) {
        timeSlice = in.readString();
        clickThroughUrl = in.readString();
        clickThroughType = in.readInt();
        // The boolean travels as a byte; any non-zero byte reads as true.
        needAdBadge = in.readByte() != 0;
        source = in.readString();
        adId = in.readString();
        url = in.readString();
        rateChagingTip = in.readString();
        rateChangedTip = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeSlice);
        dest.writeString(clickThroughUrl);
        dest.writeInt(clickThroughType);
        dest.writeByte((byte) (needAdBadge ? 1 : 0));
        dest.writeString(source);
        dest.writeString(adId);
        dest.writeString(url);
        dest.writeString(rateChagingTip);
        dest.writeString(rateChangedTip);
    }

    /**
     * The Parcelable framework looks up this static field to rebuild objects and arrays from a
     * Parcel.
     */
    public static final Creator<CardCupidAd> CREATOR = new Creator<CardCupidAd>() {
        @Override
        public CardCupidAd createFromParcel(Parcel in) {
            return new CardCupidAd(in);
        }

        @Override
        public CardCupidAd[] newArray(int size) {
            return new CardCupidAd[size];
        }
    };

    /**
     * An inner class used only to hold compile-time constants, so the values can be read as
     * CardCupidAd.ClickType.X without an instance.
     */
    public class ClickType {
        public static final int DEFAULT = 0;
        public static final int WEBVIEW = 1;                 // 内置浏览器
        public static final int BROWSER = 2;                 // 系统浏览器
        public static final int VIP = 3;                     // VIP推广
        public static final int DOWNLOAD = 4;                // 下载
        public static final int VIDEO = 5;                   // 视频播放
        public static final int PRELOAD = 6;                 // 预加载，预届
        public static final int GAMECENTER = 7;              // 游戏中心
        public static final int QIXIU = 9;                     //启动奇秀
        // 表示播放器内的跳转
        public static final int INNER_START = 10;

        //表示点击以后，直接下载
        public static final int DIRECT_DOWNLOAD = 11;

        public static final int IMAGE = 12;
        public static final int CAROUSEL_STATION = 13;
        public static final int REGISTRATION = 13; // 报名
    }

    /**
     * 广告跟踪事件监听器
     */
    public class AdEvent {

        /**
         * Tracking event codes, numbered from 0 to 12 in declaration order.
         */
        public static final int AD_EVENT_START = 0; //广告开始下载
        public static final int AD_EVENT_COMPLETE = 1; //广告播放完毕
        public static final int AD_EVENT_SKIP = 2;  //广告跳过
        public static final int AD_EVENT_CLICK = 3; //播放器内容部分广告被点击
        public static final int AD_EVENT_SKIPBTN_CLICK = 4; //广告跳过按钮被点击到
        public static final int AD_EVENT_CASHIER_SHOW = 5;
        public static final int AD_EVENT_CASHIER_CLICK = 6;
        public static final int AD_EVENT_CACHIER_CLOSE = 7;
        public static final int AD_EVENT_LIKE = 8; //喜欢
        public static final int AD_EVENT_UNLIKE = 9; //不喜欢
        public static final int AD_EVENT_CLOSE = 10; //悬浮层关闭

        public static final int AD_EVENT_WEBVIEW_HTTP_ERROR = 11; //webview内部广告访问一级404
        public static final int AD_EVENT_WEBVIEW_TIMEOUT = 12; //广告落地页超时

    }

    /**
     * Event codes for ad cards shown on or around the player.
     */
    public class AdCardEvent {
        public static final int AD_CARD_EVENT_UNKNOWN = 0;
        public static final int AD_CARD_EVENT_VIDEO_RELATED_SHOW = 1;
        public static final int AD_CARD_EVENT_DEFINITION_SWITCHING_SHOW = 2;
        public static final int AD_CARD_EVENT_CACHE_BANNER_SHOW = 3;
        public static final int AD_CARD_EVENT_CACHE_BANNER_HIDE = 4;
        public static final int AD_CARD_EVENT_SELECTION_BANNER_SHOW = 4;
    }

    /**
     * Loading states for an ad creative: 0 and 1 for loading and success, and 2 to 7 for the
     * different failure causes.
     */
    public class CreativeEvent {
        public static final int CREATIVE_LOADING = 0; // 创意加载中
        public static final int CREATIVE_SUCCESS = 1; // 创意加载成功（同createive_end）
        public static final int CREATIVE_FAILURE_CDN_HTTP_ERROR = 2; //网络错误
        public static final int CREATIVE_FAILURE_CDN_TIMEOUT = 3; //请求超时
        public static final int CREATIVE_FAILURE_CDN_PARSE_ERROR = 4; //解析错误(bom异常等)
        public static final int CREATIVE_FAILURE_HTTP_ERROR = 5; //http返回页面错误(404等)
        public static final int CREATIVE_FAILURE_TIMEOUT = 6; //webview中的其他10+点击解析超时
        public static final int CREATIVE_FAILURE_DATA_ERROR = 7; //数据错误
    }
}
