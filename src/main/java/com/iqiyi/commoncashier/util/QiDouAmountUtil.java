package com.iqiyi.commoncashier.util;

import com.iqiyi.commoncashier.model.RechargeInfo;

/**
 * The bounds a coin amount is checked against before a pay, in coins (the server's recharge
 * limits; 100 to 100000000 where it gives none), and the same bounds in yuan for the page's text.
 */
public class QiDouAmountUtil {

    public static int getMinAmount(RechargeInfo info) {
        return info != null && info.rechargeLimit != null && info.rechargeLimit.minLimit > 0
                ? info.rechargeLimit.minLimit : 100;
    }

    public static int getMaxAmount(RechargeInfo info) {
        return info != null && info.rechargeLimit != null && info.rechargeLimit.maxLimit > 0
                ? info.rechargeLimit.maxLimit : 100000000;
    }

    public static String getMinAmountText(RechargeInfo info) {
        return String.valueOf(getMinAmount(info) / 100);
    }

    public static String getMaxAmountText(RechargeInfo info) {
        return String.valueOf(getMaxAmount(info) / 100);
    }
}
