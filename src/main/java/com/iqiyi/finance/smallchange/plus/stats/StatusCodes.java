package com.iqiyi.finance.smallchange.plus.stats;

import android.text.TextUtils;

/**
 * The home pages' status as their statistics name it: the server's status code, "" when the
 * answer had none.
 */
public class StatusCodes {

    public static String convertStatus(String status) {
        return TextUtils.isEmpty(status) ? "" : status.trim();
    }

    public static String getProfitStatus(String status) {
        return convertStatus(status);
    }

    public static String getInterestStatus(String status) {
        return convertStatus(status);
    }
}
