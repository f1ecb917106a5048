/*
 * Holds the payment-method codes the common cashier supports, kept as string arrays.
 */
package com.iqiyi.pay.common.constants;

public class SupportCommonPayTypes {

    /**
     * The four codes in QD_PAYMETHODS are all also in this list.
     */
    public static  final String[] QYCMP_PAYMETHODS = {"ALIPAYEASY", "WECHATAPPV3",
            "CARDPAY", "ALIPAYGLOBAL","ALIPAYDUTV3",
            "WECHATAPPV3DUT", "WECHATAPPDUTV4", "QQWALLETAPP"};

    public static  final String[] QYCMP_PAYMETHODS_TEL = {"MOBILEFEE"};

    //奇豆充值支持的支付方式
    public static  final String[] QD_PAYMETHODS = {"ALIPAYEASY", "WECHATAPPV3","CARDPAY","QQWALLETAPP"};

}
