package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

public class CommaJoiner {
    public static String joinWithComma(String first, String second) {
        TextUtils.isEmpty(first);
        TextUtils.isEmpty(second);
        // A null argument appears as the text "null", e.g. "a,null".
        return first + "," + second;
    }
}
