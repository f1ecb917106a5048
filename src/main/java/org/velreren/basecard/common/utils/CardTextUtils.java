/*
 * String helpers for null-safe comparison, for lengths that can ignore surrounding whitespace, for
 * treating the literal "null" as empty, and for comparing dotted version numbers.
 */
package org.velreren.basecard.common.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class CardTextUtils {
    private CardTextUtils() {
    }

    /**
     * Appends maxLen + 1 zeros to value, so ("7", 2) gives "7000".
     */
    private static String alginCode(@NonNull String value, int maxLen) {
        StringBuilder sbStr = new StringBuilder(value);
        for (int i = 0; i <= maxLen; i++) {
            sbStr.append("0");
        }
        return sbStr.toString();
    }

    public static boolean equals(String src, String target) {
        return equals(src, target, false, true);
    }

    /**
     * Both strings are lowercased only when ignorCase is false. So the two-argument overload,
     * which passes true, compares with case kept, while validEquals trims and lowercases both.
     * Nulls survive trimming and lowercasing, and TextUtils.equals treats two nulls as equal.
     */
    public static boolean equals(String src, String target, boolean trim, boolean ignorCase) {
        if (trim) {
            src = (src == null) ? null : src.trim();
            target = (target == null) ? null : target.trim();
        }
        if (!ignorCase) {
            src = (src == null) ? null : src.toLowerCase();
            target = (target == null) ? null : target.toLowerCase();
        }
        return (TextUtils.equals(src, target));
    }

    /**
     * True for null, for the empty string and for "null". It is also true for any string whose
     * trimmed form is four characters equal to "null" ignoring case, such as " NULL ".
     */
    public static boolean isNullOrEmpty(String srcStr) {
        if (TextUtils.isEmpty(srcStr) || "null".equals(srcStr)) {
            return true;
        }

        return (validLength(srcStr) == 4) && validEquals("null", srcStr);
    }

    public static int length(String str) {
        return CardTextUtils.length(str, false, true);
    }

    /**
     * An empty or null string gives 0 whatever ignoreNull is. validLen counts the trimmed length,
     * so "  ab " gives 2 instead of 5.
     */
    public static int length(String str, boolean validLen, boolean ignoreNull) {
        if (str == null) {
            return 0;
        }
        if (!ignoreNull && TextUtils.isEmpty(str)) {
            return 0;
        }
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return validLen ? str.trim().length() : (str).length();
    }

    public static boolean validEquals(String src, String target) {
        return equals(src, target, true, false);
    }

    public static int validLength(String str) {
        return CardTextUtils.length(str, true, false);
    }

    public static boolean valuable(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * Equal strings, including two nulls, give 0. An empty or null version ranks below a non-empty
     * one. Otherwise the parts are split on dots and compared as integers, so any non-numeric part
     * throws NumberFormatException.
     */
    public static int versionCompare(String version1, String version2) {
        if (TextUtils.equals(version1, version2))
            return 0;
        if (TextUtils.isEmpty(version1))
            return -1;
        if (TextUtils.isEmpty(version2))
            return 1;

        //version strings
        String[] vals1 = version1.split("\\.");
        String[] vals2 = version2.split("\\.");
        int i = 0;
        //set index to first non-equal ordinal or length of shortest version string
        int diff = 0;
        // The loop stops at the first differing part, so "1.10" against "1.9" gives 10 - 9 = 1 and
        // returns 1.
        while (i < Math.min(vals1.length, vals2.length)) {
            diff = Integer.parseInt(vals1[i]) - Integer.parseInt(vals2[i]);
            if (diff != 0) {
                break;
            }
            i++;
        }
        //compare first non-equal ordinal number
        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        } else {
            // When all shared parts are equal, the version with more parts is the larger, so "1.2"
            // against "1.2.0" returns -1.
            if (vals1.length > vals2.length) {
                return 1;
            } else if (vals1.length < vals2.length) {
                return -1;
            } else {
                return 0;
            }
        }
    }

}
