package org.velreren.android.video.pay.monthly.constants;

/**
 * @Description 前端约定payType
 */
public class SupportMonthlyPayType {

    /**
     * 手机号（话费）
     */
    public static final int PAY_TYPE_PHONE = 1;

    /**
     * 微信
     */
    public static final int PAY_TYPE_WEIXIN = 2;
    /**
     * 支付宝
     */
    public static final int PAY_TYPE_ZHIFUBAO = 3;

    /**
     * 百度钱包
     */
    public static final int PAY_TYPE_BAIDU_WALLET = 4;

    /**
     * Apple Pay
     */
    public static final int PAY_TYPE_APPLE_PAY = 5;
    /**
     *银行卡
     */
    public static final int PAY_TYPE_BANK_CARD =6;
}
