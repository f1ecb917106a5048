package com.iqiyi.finance.fingerprintpay.utils;

import android.text.TextUtils;

public class StringUtils2 {
    /**
     * The literal text "null" in any case also counts as empty.
     */
    public static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static String nullToEmpty(String str) {
        return isEmptyOrNull(str) ? "" : str;
    }


}
