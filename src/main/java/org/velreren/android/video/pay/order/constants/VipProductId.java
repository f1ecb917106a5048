package org.velreren.android.video.pay.order.constants;

/**
 * 调起的支付界面标识符
 */
public class VipProductId {
    //vip会员
    public static final int PRODUCTID_VIP_GOLD = 10001;

    //视频点播
    public static final int PRODUCTID_VIDEO_DEMAND = 10002;

    //视频直播
    public static final int PRODUCTID_VIDEO_LIVE = 10003;

    //教育套餐
    public static final int PRODUCTID_EDUPACKAGES = 10004;

    //VIP自动续费 productid 10005
    public static final int PRODUCTID_VIP_AUTORENEW = 10005;

    //网拍 productid 10006
    public static final int PRODUCTID_TENNIS = 10006;

}
