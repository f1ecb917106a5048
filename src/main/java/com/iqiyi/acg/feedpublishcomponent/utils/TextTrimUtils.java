/*
 * Trims spaces and newlines from the ends of text, then caps long runs. Any run of more than ten
 * spaces shrinks to ten, and any run of more than three newlines shrinks to three.
 */
package com.iqiyi.acg.feedpublishcomponent.utils;

import android.text.TextUtils;

/**
 * 文本截取类
 */
public class TextTrimUtils {

    /**
     * 去除字符串前后的空格和回车
     *
     * @param text
     * @return String
     */
    public static String trim(String text) {
        return trimSpaces(text, true, true);
    }

    /**
     * @param text
     * @param trimStart 是否裁剪头部
     * @param trimEnd   是否裁剪尾部
     * @return String
     */
    public static String trimSpaces(String text, boolean trimStart, boolean trimEnd) {
        // Null comes back as null, and empty text comes back unchanged.
        if (null == text) {
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (trimStart) {
            while (text.startsWith(" ") || text.startsWith("\n")) {
                text = text.substring(1);// 是否开头是空格
            }
        }
        if (trimEnd) {
            while (text.endsWith("  ") || text.endsWith("\n")) {
                text = text.substring(0, text.length() - 1);// 是否末尾是空格
            }
        }
        // spaces3 holds ten spaces, and eleven are replaced by ten until none remain, so
        // twenty-five spaces end as ten.
        String spaces3 = "          ";
        while (text.contains(spaces3 + " ")) {
            text = text.replace(spaces3 + " ", spaces3);
        }
        // spaces10 holds three newlines, so any longer run of newlines is cut down to three.
        String spaces10 = "\n\n\n";
        while (text.contains(spaces10 + "\n")) {
            text = text.replace(spaces10 + "\n", spaces10);
        }
        return text;
    }
}
