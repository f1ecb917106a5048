package com.iqiyi.paopao.tool.uitls;

import android.text.TextUtils;

/**
 * paopao's text checks: null and "" are empty.
 */
public class PPTextUtils {

    private PPTextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
