/*
 * Maps a payment-mode string to a short channel label: "ALI", "WX", "Bank", "PLUS", "HuaBei" or
 * "Shuzi".
 */
package com.iqiyi.payment.payparams;

public class PayChannelMapper {

    /**
     * Matching is exact and case-sensitive, and null or any unlisted mode falls through to an
     * empty string. For example, "ALIPAYHUABEI" gives "HuaBei", not "ALI", because it is absent
     * from the first list.
     */
    public static String toChannelName(String payMode){
        if("ALIPAYEASY".equals(payMode) || "ALIPAYGLOBAL".equals(payMode)
                || "ALIPAYDUTV3".equals(payMode) || "ALIDUTBINDV2".equals(payMode)
                || "ALIPAYSIGNV2".equals(payMode) || "ALIPAYWAPCREATEDIRECT".equals(payMode)
                || "ALIPAYFREEPAYDUT".equals(payMode) || "ALIPAYFREEPAYSIGN".equals(payMode)){
            return "ALI";
        }else if("WECHATAPPV3".equals(payMode) || "WECHATAPPV3DUT".equals(payMode)
                || "WECHATAPPDUTV4".equals(payMode) || "WECHATV3".equals(payMode)
                || "WECHATAPPSIGN".equals(payMode) || "WECHATAPPSIGNANDPAY".equals(payMode)){
            return "WX";
        }else if("CARDPAY".equals(payMode)){
            return "Bank";
        }else if("MONEY_PLUS_PAY".equals(payMode)){
            return "PLUS";
        }else if("ALIPAYHUABEI".equals(payMode) || "ALIPAYHUAZHIGOSIGNDUT".equals(payMode)
                || "ALIPAYHUAZHIGOBIND".equals(payMode)){
            return "HuaBei";
        }else if("DECP_PAY".equals(payMode)){
            return "Shuzi";
        }else{
            return "";
        }
    }
}
