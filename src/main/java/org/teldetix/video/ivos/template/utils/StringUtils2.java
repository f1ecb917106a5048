package org.teldetix.video.ivos.template.utils;

import android.text.TextUtils;

public class StringUtils2 {

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /** The number the text gives, or the default for empty or unparseable text. */
    public static float parseFloat(String value, float defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The integer the text gives, or the default for empty or non-integer text. */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
