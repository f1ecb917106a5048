package org.velreren.android.video.pay.monthly.constants;

/**
 * @Description 前端约定绑卡paytype
 */
public class SupportBindPayType {

    /**
     * 微信
     */
    public static final String BIND_PAY_TYPE_WEIXIN = "WECHATAPPV3DUT";
    /**
     * 支付宝
     */
    public static final String BIND_PAY_TYPE_ZHIFUBAO = "ALIDUTBIND";
}
