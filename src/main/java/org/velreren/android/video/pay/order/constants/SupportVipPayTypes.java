/*
 * Payment type codes kept as strings, plus arrays that group them into the sets offered on each
 * kind of page. The mainland VIP, video-demand/live, auto-renew and regional lists reuse the
 * single constants, so changing one code updates every list that holds it.
 * PAYMETHODS_SUPPORT_AUTORENEW is a subset of PAYMETHODS_VIP, and PAYMETHODS_SINGLE_TW is the
 * first four entries of PAYMETHODS_VIP_TW.
 */
package org.velreren.android.video.pay.order.constants;

/**
 * 支持的支付方式
 */
public class SupportVipPayTypes {

    //微信新通道
    public static final String PAYTYPE_WEIXIN_NEW = "64";

    //VIP充值-快捷支付
    public static final String PAYTYPE_ALIFASTPAY = "49";

    //百度钱包支付
    public static final String PAYTYPE_BAIDU = "48";
    public static final String PAYTYPE_BAIDU_2 = "2";

    //手机充值
    public static final String PAYTYPE_SMS = "70";

    //兑换码支付
    public static final String PAYTYPE_EXPCODE = "6";

    //原生支付类型
    public static final String PAYTYPE_VIP_NATIVE0 = "33";

    //百度钱包SDK支付
    public static final String PAYTYPE_BAIDU_SDK = "78";

    //微信支付-签约
    public static final String PAYTYPE_WEIXIN_SIGN = "65";
    //微信支付
    public static final String PAYTYPE_WEIXIN = "55";

    //支付宝支付-签约
    public static final String PAYTYPE_ALI_SIGN = "84";

    //奇艺钱包支付
    public static final String PAYTYPE_QY_WALLET = "88";

    //百度钱包SDK支付-签约
    public static final String PAYTYPE_BAIDU_SDK_SIGN = "87";

    //银行卡支付
    public static final String PAYTYPE_QY_BANK = "95";

    //奇豆支付
    public static final String PAYTYPE_QIDOU = "32";

    //TK原生支付
    public static final String PAYTYPE_TK_NATIVE0 = "101";
    /**
     * Eight codes in this order: "84", "64", "65", "70", "87", "88", "95", "32". The plain "55"
     * and the unsigned "48" and "78" are not included.
     */
    public static final String[] PAYMETHODS_VIP = { PAYTYPE_ALI_SIGN, PAYTYPE_WEIXIN_NEW, PAYTYPE_WEIXIN_SIGN, PAYTYPE_SMS, PAYTYPE_BAIDU_SDK_SIGN, PAYTYPE_QY_WALLET, PAYTYPE_QY_BANK, PAYTYPE_QIDOU};

    /*****************************************************************************************************************
     * 台湾支付方式
     *****************************************************************************************************************/
    //信用卡支付
    public static final String PAYTYPE_TW_VIP_CREDIT_CARD = "72";
    //信用卡支付-签约
    public static final String PAYTYPE_TW_VIP_CREDIT_CARD_SIGN = "94";

    //电信账户支付
    public static final String PAYTYPE_TW_VIP_TEL_SACCOUNT = "73";
    /**
     * Signing counterpart of "73". Both codes appear in PAYMETHODS_VIP_TW and in
     * PAYMETHODS_SINGLE_TW.
     */
    public static final String PAYTYPE_TW_VIP_TEL_SACCOUNT_SIGN = "93";

    //便利商店支付
    public static final String PAY_TW_VIP_CONVENIENCE_STORE = "302";

    //智付通支付
    public static final String PAY_TW_VIP_ZHI_FU_TONG = "310";

    //智付通-自动续费
    public static final String PAY_TW_VIP_ZHI_FU_TONG_AUTORENEW = "312";

    //台湾vip支持的支付方式
    public static final String PAYMETHODS_VIP_TW[] = {PAYTYPE_TW_VIP_CREDIT_CARD, PAYTYPE_TW_VIP_TEL_SACCOUNT, PAYTYPE_TW_VIP_CREDIT_CARD_SIGN, PAYTYPE_TW_VIP_TEL_SACCOUNT_SIGN, PAY_TW_VIP_CONVENIENCE_STORE, PAY_TW_VIP_ZHI_FU_TONG, PAY_TW_VIP_ZHI_FU_TONG_AUTORENEW};

    //vip点播、直播页面支付方式类型：快捷支付，百度，微信
    public static final String PAYMETHODS_VIDEO_D_L[] = {PAYTYPE_ALIFASTPAY, PAYTYPE_BAIDU, PAYTYPE_WEIXIN_NEW};

    //台湾单笔支付方式
    public static final String PAYMETHODS_SINGLE_TW[] = {PAYTYPE_TW_VIP_CREDIT_CARD,PAYTYPE_TW_VIP_TEL_SACCOUNT, PAYTYPE_TW_VIP_CREDIT_CARD_SIGN,PAYTYPE_TW_VIP_TEL_SACCOUNT_SIGN};

    //自动续费支持的支付方式
    public static final String[] PAYMETHODS_SUPPORT_AUTORENEW={PAYTYPE_WEIXIN_NEW,PAYTYPE_BAIDU_SDK_SIGN,PAYTYPE_ALI_SIGN,PAYTYPE_QY_BANK};
}
