package com.iqiyi.acg.feedpublishcomponent.utils;

import android.text.TextUtils;

/**
 * 文本截取类
 */
public class TextTrimUtils {

    /**
     * 去除字符串前后的空格和回车
     *
     * @param str
     * @return String
     */
    public static String trim(String str) {
        return trimSpaces(str, true, true);
    }

    /**
     * @param str
     * @param trimStart 是否裁剪头部
     * @param trimEnd   是否裁剪尾部
     * @return String
     */
    public static String trimSpaces(String str, boolean trimStart, boolean trimEnd) {
        // Null in gives null out; empty is returned as it is.
        if (null == str) {
            return null;
        }
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (trimStart) {
            // Only spaces and '\n' are stripped from the start; tabs and '\r' stay.
            while (str.startsWith(" ") || str.startsWith("\n")) {
                str = str.substring(1);// 是否开头是空格
            }
        }
        if (trimEnd) {
            // The end is cut while it ends in two spaces or a newline, so "ab   " becomes "ab ".
            while (str.endsWith("  ") || str.endsWith("\n")) {
                str = str.substring(0, str.length() - 1);// 是否末尾是空格
            }
        }
        String spaces3 = "          ";
        // Space runs longer than ten become ten; newline runs longer than three become three.
        while (str.contains(spaces3 + " ")) {
            str = str.replace(spaces3 + " ", spaces3);
        }
        String spaces10 = "\n\n\n";
        while (str.contains(spaces10 + "\n")) {
            str = str.replace(spaces10 + "\n", spaces10);
        }
        return str;
    }
}
