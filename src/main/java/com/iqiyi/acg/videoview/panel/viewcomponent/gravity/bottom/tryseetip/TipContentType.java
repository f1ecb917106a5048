/*
 * Defines the int codes 1 to 16 for try-see tip variants, a lookup that turns a code back into its
 * constant's name, and an IntDef annotation listing every code. The codes cross login state (none,
 * ordinary, VIP) with the offer made (buy VIP, buy the video, use a coupon) or with one of three
 * numbered tip groups.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipContentType {
    @ShowTrySeeTipType
    public static final int TYPE_SHOW_UNLOGIN_AND_BUY_VIP = 1;  //未登录，购买vip
    /**
     * Codes 1 to 6 are the variants that TipsHolderTrySee.setTipContent turns into a tip text. It
     * gives 1 the buy-VIP-and-login text, 2 the buy-video-and-login text, 3 the buy-VIP text, 4
     * and 5 the buy-video text, and 6 the coupon text.
     */
    public static final int TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO = 2;//未登录，购买视频

    public static final int TYPE_SHOW_LOGINED_AND_BUY_VIP = 3; //登录，购买vip
    public static final int TYPE_SHOW_LOGINED_AND_BUY_VIDEO = 4;//登录，购买视频

    public static final int TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO = 5; //vip登录，购买视频

    public static final int TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON = 6; //vip登录，使用coupon

    /**
     * Codes 7 to 14 form the numbered tip groups 3, 2 and 1. TipsHolderTrySee.setTipContent has no
     * case for them, so passing one leaves the earlier text and operation on screen.
     */
    public static final int TYPE_SHOW_UNLOGIN_TIPS_TYPE_3 = 7;  //未登录：3


    public static final int TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3 = 8;  //NORMAL登录：3
    public static final int TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3 = 9;  //vIP登录：3

    public static final int TYPE_SHOW_UNLOGIN_TIPS_TYPE_2 = 10;  //未登录：2

    public static final int TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2 = 11;  //NORMAL登录：2
    public static final int TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2 = 12;  //VIP登录：2


    public static final int TYP_SHOW_UNLOGIN_TIPS_TYPE_1 = 13;  //未登陆：1
    public static final int TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1 = 14; //NORMAL登录：1

    /**
     * Codes 15 and 16 come after the tip groups in numbering, but setTipContent treats them like 6
     * and shows the coupon text.
     */
    public static final int TYPE_SHOW_UNLOGIN_AND_USE_COUPON = 15; //未登录 +coupon


    public static final int TYPE_SHOW_LOGIN_AND_USE_COUPON = 16; //登录 +coupon

    /**
     * Returns the constant's own name as text. For example, 4 gives
     * "TYPE_SHOW_LOGINED_AND_BUY_VIDEO", and any code outside 1 to 16, including 0 or a negative
     * value, falls through the switch to the fallback below.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_SHOW_UNLOGIN_AND_BUY_VIP:
                return "TYPE_SHOW_UNLOGIN_AND_BUY_VIP";
            case TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO:
                return "TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO";
            case TYPE_SHOW_LOGINED_AND_BUY_VIP:
                return "TYPE_SHOW_LOGINED_AND_BUY_VIP";
            case TYPE_SHOW_LOGINED_AND_BUY_VIDEO:
                return "TYPE_SHOW_LOGINED_AND_BUY_VIDEO";
            case TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO:
                return "TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO";
            case TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON:
                return "TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON";
            case TYPE_SHOW_UNLOGIN_TIPS_TYPE_3:
                return "TYPE_SHOW_UNLOGIN_TIPS_TYPE_3";
            case TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3:
                return "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3";
            case TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3:
                return "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3";
            case TYPE_SHOW_UNLOGIN_TIPS_TYPE_2:
                return "TYPE_SHOW_UNLOGIN_TIPS_TYPE_2";
            case TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2:
                return "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2";
            case TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2:
                return "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2";
            case TYP_SHOW_UNLOGIN_TIPS_TYPE_1:
                return "TYP_SHOW_UNLOGIN_TIPS_TYPE_1";
            case TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1:
                return "TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1";
            case TYPE_SHOW_UNLOGIN_AND_USE_COUPON:
                return "TYPE_SHOW_UNLOGIN_AND_USE_COUPON";
            case TYPE_SHOW_LOGIN_AND_USE_COUPON:
                return "TYPE_SHOW_LOGIN_AND_USE_COUPON";
        }
        // This one string is shared by every unknown code, so a logged name cannot tell two bad
        // codes apart.
        return "TYPE_ERROE";
    }

    /**
     * The list must keep in step with the constants above. A code added without being listed here
     * would be flagged by lint wherever a parameter carries this annotation.
     */
    @IntDef({TYPE_SHOW_UNLOGIN_AND_BUY_VIP, TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO, TYPE_SHOW_LOGINED_AND_BUY_VIP,
            TYPE_SHOW_LOGINED_AND_BUY_VIDEO, TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO, TYPE_SHOW_VIP_LOGINED_AND_USE_COUPON,
            TYPE_SHOW_UNLOGIN_TIPS_TYPE_3, TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3, TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3, TYPE_SHOW_UNLOGIN_TIPS_TYPE_2,
            TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2, TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2, TYP_SHOW_UNLOGIN_TIPS_TYPE_1, TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1,
            TYPE_SHOW_UNLOGIN_AND_USE_COUPON, TYPE_SHOW_LOGIN_AND_USE_COUPON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowTrySeeTipType {
    }
}
