/*
 * Collects the parameter keys and values that pingbacks use: t with its click and show event
 * values, rseat values naming the chosen payment channel, rpage values for cashier and result
 * pages, and keys for extension fields and for the order page.
 */
package org.velreren.android.video.basepay.pingback;

public class PayPingbackConstants {
    public final static String P1 = "p1";
    public final static String S2 = "s2";
    public final static String S3 = "s3";
    public final static String S4 = "s4";
    /**
     * Key for the event type; its values are T20_CLICK, T21_SHOW_SECTION and T22_SHOW, and both
     * PayPingbackHelper.sendPingback variants set it.
     */
    public final static String T = "t";
    public final static String T20_CLICK = "20";
    public final static String T21_SHOW_SECTION = "21";
    public final static String T22_SHOW = "22";

    /**
     * Sent by the four-argument PayPingbackHelper.sendPingback together with BLOCK.
     */
    public final static String RSEAT = "rseat";

    /**
     * 用户使用的支付渠道Pingback（rseat取值）
     */
    public final static String RSEAT_PAYMENT_AIQIYI = "payment_aiqiyi";
    public final static String RSEAT_PAYMENT_WECHAT = "payment_wechat";
    public final static String RSEAT_PAYMENT_QIDOU = "payment_qidou";
    public final static String RSEAT_PAYMENT_BANK = "payment_bank";
    public final static String RSEAT_PAYMENT_BAIDU = "payment_baidu";
    public final static String RSEAT_PAYMENT_ALIPAY = "payment_alipay";
    public final static String RSEAT_PAYMENT_PHONE = "payment_phone";
    public final static String RSEAT_PAY_BANKCARD = "pay_bankcard";
    public final static String AID = "aid";

    /********************** rpage *******************/
    public final static String RPAGE = "rpage";
    public final static String RPAGE_PAY_RESULT = "zfzz_zfcg"; // 支付结果页面
    public final static String TENNIS_CASHIER_RPAGE = "tennis_casher";  // 网球应用
    public final static String MOBILE_CASHIER_RPAGE = "Mobile_Casher";  // 收银台
    /**
     * The two cashier rpage values are distinct strings, so a page reporting one is counted apart
     * from a page reporting the other.
     */
    public final static String MOBILE_CASHIER_RPAGE_2 = "Mobile_Cashier";   // 收银台

    public final static String BZID = "bzid";

    /**
     * Value for the bstp key; PayPingback sends "0" for bstp unless the caller adds a value before
     * send(), since add() keeps the first value.
     */
    public final static String BSTP_VIP = "56";

    /************************** 扩展字段 ************************/
    public final static String EXT = "ext";
    public final static String TEST = "test";
    public final static String MCNT = "mcnt";
    public final static String FR_VERSION = "fr_version";


    /*********** 扩展字段参数 *************/
    public final static String U = "u";
    /**
     * Sent by the three-argument PayPingbackHelper.sendPingback.
     */
    public final static String RTIME = "rtime";

    public final static String SERVICE_CODE = "service_code";
    public final static String PAY_TYPE = "pay_type";
    public final static String BLOCK = "block";

    public final static String BSTP = "bstp";

    // 新订购界面Pingback
    /** 版本号 */
    public final static String V_FV = "v_fv";
    /** 产品标识 */
    public final static String V_PID = "v_pid";
    /** 版本 */
    public final static String V_TEST = "v_test";
    /** 投放渠道 */
    public final static String V_FC = "v_fc";
    /** 平台id */
    public final static String V_FR = "v_fr";
    /** 计费标识 */
    public final static String V_BYTP = "v_bytp";
    /** 播放端类型 */
    public final static String V_PLF = "v_plf";
}
