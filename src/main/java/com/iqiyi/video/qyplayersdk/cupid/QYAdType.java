/*
 * Defines integer codes for ad types, a lookup that turns a code back into its constant's name for
 * logs, and a source-only annotation that lists the allowed codes. The codes run from -2 to 100
 * with gaps, and several are package-private. Every declared constant appears both in the switch
 * and in the annotation. A code added without a switch case would be named AD_UNKNOWN.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QYAdType {
    /**
     * AD_PRE is 0, the default int value, so an int field that was never set reads as AD_PRE.
     */
    public static final int AD_PRE = 0;
    public static final int AD_CORNER = 10;
    public static final int AD_MID = 2;
    /**
     * 暂停广告
     */
    public static final int AD_PAUSE_OVERLAY = 38;
    public static final int AD_PHOTO_PREVIOUSLY = 5;
    public static final int AD_QY_LIVE = 18;
    /**
     * Package-private like several codes below, so code outside this package cannot refer to it by
     * name and has to use the number or getAdTypeName.
     */
    static final int AD_VIEW_POINT = 17;
    public static final int AD_POST = 4;
    public static final int AD_BANNER = 15;
    static final int AD_MOVIE_TICKET = 16;
    public static final int AD_READ = 19;
    public static final int AD_RENDER = 20;
    public static final int AD_COMMON_OVERLAY = 21;
    public static final int AD_COMMON_PAUSE = 22;
    public static final int AD_DEFINITION_RATE = 23;
    public static final int AD_RELATED_IMAGE = 24;
    /**
     * banner缓存广告
     */
    public static final int AD_BANNER_CACHE_AD = 25;
    static final int AD_OVERLAY_HOT = 100;
    static final int AD_BANNER_EPISODE_AD = 27;
    /**
     * 预先下载
     */
    static final int AD_PRE_DOWNLOAD_APP = 12;
    /**
     * app关联
     */
    static final int AD_APP_RELATED = 13;
    public static final int AD_MRAID = 3;
    static final int AD_VIDEO_RELATED = 37;
    public static final int AD_MOBILE_FLOW_NEW = 39;
    /**
     * 广告位提示广告类型
     */
    public static final int AD_SLOT_TIP = -2;
    static final int AD_TYPE_BARRAGE = 33;
    /**
     * 整个角广告
     */
    static final int AD_WHOLE_CORNER_AD = 32;

    /**
     * Returns the constant's own name for each listed code. For example, 38 gives
     * "AD_PAUSE_OVERLAY" and -2 gives "AD_SLOT_TIP", while any value without a case, such as 1 or
     * 6, falls through to "AD_UNKNOWN".
     */
    public static String getAdTypeName(int adType) {
        switch (adType) {
            case QYAdType.AD_PRE:
                return "AD_PRE";
            case QYAdType.AD_CORNER:
                return "AD_CORNER";
            case QYAdType.AD_MID:
                return "AD_MID";
            case QYAdType.AD_PHOTO_PREVIOUSLY:
                return "AD_PHOTO_PREVIOUSLY";
            case QYAdType.AD_POST:
                return "AD_POST";
            case QYAdType.AD_BANNER:
                return "AD_BANNER";
            case QYAdType.AD_MOVIE_TICKET:
                return "AD_MOVIE_TICKET";
            case QYAdType.AD_READ:
                return "AD_READ";
            case QYAdType.AD_RENDER:
                return "AD_RENDER";
            case QYAdType.AD_COMMON_OVERLAY:
                return "AD_COMMON_OVERLAY";
            case QYAdType.AD_COMMON_PAUSE:
                return "AD_COMMON_PAUSE";
            case QYAdType.AD_VIEW_POINT:
                return "AD_VIEW_POINT";
            case QYAdType.AD_QY_LIVE:
                return "AD_QY_LIVE";
            case QYAdType.AD_BANNER_EPISODE_AD:
                return "AD_BANNER_EPISODE_AD";
            case QYAdType.AD_PRE_DOWNLOAD_APP:
                return "AD_PRE_DOWNLOAD_APP";
            case QYAdType.AD_APP_RELATED:
                return "AD_APP_RELATED";
            case QYAdType.AD_MRAID:
                return "AD_MRAID";
            case QYAdType.AD_RELATED_IMAGE:
                return "AD_RELATED_IMAGE";
            case QYAdType.AD_DEFINITION_RATE:
                return "AD_DEFINITION_RATE";
            case QYAdType.AD_OVERLAY_HOT:
                return "AD_OVERLAY_HOT";
            case QYAdType.AD_SLOT_TIP:
                return "AD_SLOT_TIP";
            case QYAdType.AD_PAUSE_OVERLAY:
                return "AD_PAUSE_OVERLAY";
            case QYAdType.AD_TYPE_BARRAGE:
                return "AD_TYPE_BARRAGE";
            case QYAdType.AD_VIDEO_RELATED:
                return "AD_VIDEO_RELATED";
            case QYAdType.AD_MOBILE_FLOW_NEW:
                return "AD_MOBILE_FLOW_NEW";
            case QYAdType.AD_WHOLE_CORNER_AD:
                return "AD_WHOLE_CORNER_AD";
            case QYAdType.AD_BANNER_CACHE_AD:
                return "AD_BANNER_CACHE_AD";
            default:
                return "AD_UNKNOWN";
        }
    }

    /**
     * With SOURCE retention, the annotation exists only for compile-time lint checks. Nothing
     * checks values at run time, so an unlisted int can still reach getAdTypeName and come back as
     * "AD_UNKNOWN".
     */
    @IntDef({AD_PRE,
            AD_CORNER,
            AD_MID,
            AD_PHOTO_PREVIOUSLY,
            AD_POST,
            AD_BANNER,
            AD_MOVIE_TICKET,
            AD_READ,
            AD_RENDER,
            AD_COMMON_OVERLAY,
            AD_COMMON_PAUSE,
            AD_VIEW_POINT,
            AD_QY_LIVE,
            AD_BANNER_EPISODE_AD,
            AD_PRE_DOWNLOAD_APP,
            AD_APP_RELATED,
            AD_MRAID,
            AD_RELATED_IMAGE,
            AD_DEFINITION_RATE,
            AD_OVERLAY_HOT,
            AD_SLOT_TIP,
            AD_PAUSE_OVERLAY,
            AD_TYPE_BARRAGE,
            AD_VIDEO_RELATED,
            AD_MOBILE_FLOW_NEW,
            AD_WHOLE_CORNER_AD,
            AD_BANNER_CACHE_AD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ADType {
    }

}
