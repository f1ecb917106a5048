/*
 * Turns comma-separated tag strings into display text or arrays, and maps business ids 1 to 3 to
 * fixed label strings.
 */
package com.iqiyi.acg.comichome.utils;

import android.text.TextUtils;

public class CardUtils {

    /**
     * Keeps at most count tags, joined by single spaces, so "a,b,c" with count 2 gives "a b". A
     * negative count also gives an empty string.
     */
    public static String parseComicTags(String tags, int count) {
        if (TextUtils.isEmpty(tags)) {
            return "";
        }
        if (count == 0) {
            return "";
        }
        String[] tagArray = tags.split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = Math.min(tagArray.length, count); i < len; i++) {
            sb.append(tagArray[i]).append(" ");
        }
        // Removes the space appended after the last tag.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Unlike the other overload, empty input gives null, not an empty string.
     */
    public static String[] parseComicTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            return null;
        }
        return tags.split(",");
    }

    /**
     * Any id other than 1, 2 or 3 gives an empty string.
     */
    public static String getBusinessName(int businessId) {
        switch (businessId) {
            case 1:
                return "动画";
            case 2:
                return "漫画";
            case 3:
                return "轻小说";
        }
        return "";
    }
}
