/*
 * Parses an object's string form as an int, falling back to a given default.
 */
package com.velreren.switcher.util;

import android.text.TextUtils;

public class IntParser {
    public static int parseIntOrDefault(Object originValue, int valueIfFailed) {
        if (originValue == null) {
            return valueIfFailed;
        }
        try {
            String value = String.valueOf(originValue);
            if (!TextUtils.isEmpty(value)) {
                // Text that is not a plain integer, such as "1.5" or " 7", throws here and so
                // falls back.
                return Integer.parseInt(value);
            }
        } catch (NumberFormatException e) {
            // ignored
        }
        return valueIfFailed;
    }
}
