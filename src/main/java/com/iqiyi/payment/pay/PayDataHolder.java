package com.iqiyi.payment.pay;

/**
 * Keeps the order that a WeChat sign step sent away, for the answer that comes back through the
 * WeChat entry.
 */
public class PayDataHolder {

    private static Object payData;

    public static void attachPayData(Object data) {
        payData = data;
    }

    public static Object getPayData() {
        return payData;
    }
}
