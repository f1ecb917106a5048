package com.iqiyi.pay.vip.constants;

/**
 * 记录高端收银台支持的支付方式
 */
public class SupportVipPayTypes {

    /** 支持的支付方式 当前支持按固定顺序排列 */
    public static final String[] PAYMETHODS_VIP = {"84", "64", "380", "65", "70", "87", "95","32","326","327","382","383"};

    /** spare for sdk */
    public static final String[] PAYMETHODS_VIP_FORSDK = {"84", "64", "380", "65", "70", "95","32","382","383"};

    /** 台湾地区的支付方式 */
    public static final String[] PAYMETHODS_VIP_TW = {"302", "310","312","326","327"};

    /** 默认支持视频点播／直播/直播门票的支付方式 */
    public static final String[] PAYMETHODS_VIDEO_D_L = {"49", "48", "64"};

    /** 单独一种支付方式的时候支持的支付方式，以支付方式分类 */
    public static final String[] PAYMETHODS_SINGLE_TW = {"310"};
}
