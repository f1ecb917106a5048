/*
 * Holds one shared hint string that callers read directly as a static field.
 */
package com.iqiyi.payment.codeutil;

public class PayingHints {
    public static String queryingHint = "支付结果查询中，如已支付，请勿重复支付";
}
