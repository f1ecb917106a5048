/*
 * String service codes naming what a payment is for, plus three short type codes "0" to "2" kept
 * as separate strings.
 */
package org.velreren.android.video.pay.order.constants;

/**
 * 调起的服务码(支付service code)
 */
public class VipServiceCode {
    //vip会员
    public static final String SERVICECODE_VIP = "lyksc7aq36aedndk";

    //教育
    public static final String SERVICECODE_EDU = "ujas56adfg9sdh3d";

    //电影票
    public static final String SERVICECODE_MOVIE_TK = "8928c4e7b84d6dcc";

    //tennis
    public static final String SERVICECODE_TENNIS ="b380f1a101b99400";

    //电商
    public static final String SERVICECODE_ONLINE_RETAILER = "23ab427d82434f1b";

    public static final String SERVICECODE_VIP_TYPE_0 = "0";
    public static final String SERVICECODE_VIP_TYPE_1 = "1";
    public static final String SERVICECODE_VIP_TYPE_2 = "2";
}
