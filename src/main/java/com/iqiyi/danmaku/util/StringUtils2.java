/*
 * String helpers in which ASCII characters count as width 1 and all other characters as width 2,
 * used to cut text to a width.
 */
package com.iqiyi.danmaku.util;

import android.text.TextUtils;

public class StringUtils2 {
    public static String defaultIfEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String truncate(String subject, int maxLength)
    {
        if (TextUtils.isEmpty(subject)) return "";
        if (textWidth(subject) <= maxLength) return subject;
        float width = 0;

        StringBuilder sb = new StringBuilder();
        for (char c : subject.toCharArray()) {
            // With maxLength 5, "abcdefgh" (width 8) keeps a, b and c, stops at width 3 and
            // returns "abc..."; a maxLength of 2 or less returns just "...".
            if (width >= maxLength - 2 /* for "..." */) break;
            width += c < 128 ? 1 : 2;
            sb.append(c);
        }

        sb.append("...");
        return sb.toString();
    }

    public static int textWidth(String text)
    {
        if (TextUtils.isEmpty(text)) return 0;
        int length = 0;
        for (char c : text.toCharArray()) {
            if (c < 128) length += 1;
            else length += 2;
        }

        return length;
    }

}
