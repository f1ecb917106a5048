/*
 * Null-string helpers matching CommonUtils2: null, empty and "null" in any case all count as empty
 * and become "".
 */
package com.iqiyi.finance.fingerprintpay.utils;

import android.text.TextUtils;

public class StringUtils2 {
    public static boolean isEmptyOrNull(String text) {
        return TextUtils.isEmpty(text) || "null".equalsIgnoreCase(text);
    }

    public static String nullToEmpty(String text) {
        return isEmptyOrNull(text) ? "" : text;
    }


}
