/*
 * Groups pay channel code strings into three fixed lists: all known channels, the mobile-fee
 * channel and the quick-pay channels. Each quick-pay entry also appears in allChannels, while
 * MOBILEFEE appears only in its own list.
 */
package com.iqiyi.payment.channel.codes;

/**
 * Pay channel codes.
 */
public class PayChannels {
    public static final String[] allChannels = {
            "ALIPAYEASY",
            "WECHATAPPV3",
            "CARDPAY",
            "ALIPAYGLOBAL",
            "ALIDUTBINDV2",
            "ALIPAYSIGNV2",
            "ALIPAYDUTV3",
            "WECHATAPPDUTV4",
            "WECHATAPPV3DUT",
            "ALIPAYWAPCREATEDIRECT",
            "ALIPAYFREEPAYDUT",
            "ALIPAYFREEPAYSIGN",
            "WECHATV3",
            "MONEY_PLUS_PAY",
            "ALIPAYHUABEI",
            "WECHATAPPSIGN",
            "WECHATAPPSIGNANDPAY",
            "ALIPAYHUAZHIGOBIND",
            "ALIPAYHUAZHIGOSIGNDUT",
            "DECP_PAY"
    };

    public static final String[] mobileFeeChannels = {
            "MOBILEFEE"
    };

    public static final String[] quickPayChannels = {
            "ALIPAYEASY",
            "WECHATAPPV3",
            "CARDPAY",
            "MONEY_PLUS_PAY",
            "ALIPAYHUABEI",
            "DECP_PAY",

            "ALIPAYFREEPAYDUT",
            "ALIPAYFREEPAYSIGN"
    };
}
