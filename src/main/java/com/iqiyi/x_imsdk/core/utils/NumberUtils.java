package com.iqiyi.x_imsdk.core.utils;

import android.text.TextUtils;

public class NumberUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * True for null, empty or blank text.
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * The number in the text, or null when the text is no number.
     */
    public static Float parseFloat(String s) {
        if (isNullOrEmpty(s)) {
            return null;
        }
        try {
            return Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static float parseFloat(String s, float defaultValue) {
        Float value = parseFloat(s);
        return value != null ? value : defaultValue;
    }

    public static float toFloat(String s) {
        return parseFloat(s, 0f);
    }

    public static float toFloat(String s, float defaultValue) {
        return parseFloat(s, defaultValue);
    }

    /**
     * The whole number in the text, e.g. 600 for "600" or "600.0"; 0 when there is none.
     */
    public static int parseNumber(String s) {
        return (int) parseFloat(s, 0f);
    }


    public static long parseLong(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                IMLog.d("NumberUtils", "NumberFormatException e = "+ e.toString());

            }
        }

        return 0;
    }

    public static int parseInt(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return Integer.parseInt(s);
            } catch (NumberFormatException e) {
                IMLog.d("NumberUtils", "NumberFormatException e = "+ e.toString());

            }
        }

        return 0;
    }

    /**
     * Packs the first three dot-separated parts into one number, two decimal digits per part,
     * e.g. 9.17.2 -> 91702.
     */
    public static int normalizedVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }

        // Extra parts after the third are ignored. Missing or non-numeric parts count as 0, e.g.
        // "9.x" -> 90000.
        String[] vs = version.split("\\.");
        int v = 0;
        int vc[] = new int[3];
        for (int i = 0; i < 3; ++i) {
            if (i < vs.length) {
                vc[i] = parseInt(vs[i]);
                //微版本大于等于80按照旧版本进行比较
                if (i == 2 && (vc[i] > 79) && (vc[i] < 100)) {
                    vc[i] = 0;
                }
            } else
                vc[i] = 0;
            // Two decimal digits per part, so ordering holds only for parts 0 to 99. For example,
            // 9.17.85 -> 91700, the same as 9.17.0.
            v *= 100;
            v += vc[i];
        }
        return v;
    }
}
