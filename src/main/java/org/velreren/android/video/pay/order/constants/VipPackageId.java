package org.velreren.android.video.pay.order.constants;

/**
 * 各种套餐包id
 */
public class VipPackageId {

    //黄金会员
    public static final String VIP_GOLDPACKAGE = "a0226bd958843452";

    //台湾黄金会员
    public static final String VIP_GOLDPACKAGE_TW = "af7de4c61c0a1805";

    //白银会员
    public static final String VIP_SILVERPACKAGE = "a232698bebb30ebd";

    //VIP 点播包id
    public static final String VIP_VIDEO_DEMAND="ad283c876955473f";

    //网拍
    public static final String TENNIS_PACKAGE ="8f1952f47854f13b";
}
