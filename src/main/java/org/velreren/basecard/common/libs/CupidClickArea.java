/*
 * Lists ad click areas, each carrying the lowercase text used as its string form. Lookups
 * lowercase and trim their input and then match it exactly against that text.
 */
package org.velreren.basecard.common.libs;

import android.text.TextUtils;

public enum CupidClickArea {

    AREA_UNKNOWN("undefined"),
    AREA_BUTTON("more_button"),
    AREA_ACCOUNT("head_title"),
    AREA_BLANK("blank"),
    AREA_COMMENT("comments"),
    AREA_PORTRAIT("head_ico"),
    AREA_GRAPHIC("graphic"),
    AREA_TITLE("title"),
    AREA_EXTRA_BUTTON("extra_button"), // 右下角按钮
    AREA_EXTRA_GRAPHIC("extra_graphic"), // 右上角大图
    AREA_NEGATIVE("negative"),
    AREA_PLAYER("player"),
    AREA_DEEPLINK("deeplink");         // 通过 deeplink 唤起

    private final String text;

    CupidClickArea(String text) {
        this.text = text;
    }

    public String value() {
        return this.text;
    }

    public String toString() {
        return this.text;
    }

    /**
     * For example " Blank " becomes "blank" and returns true, while null or "" returns false
     * without scanning.
     */
    public static boolean contains(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.toLowerCase().trim();
            for (CupidClickArea item : CupidClickArea.values()) {
                if (text.equals(item.text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null, not AREA_UNKNOWN, for empty or unrecognised text, so callers must check for
     * null; the text "undefined" itself maps to AREA_UNKNOWN.
     */
    public static CupidClickArea fromValue(String text) {
        if (!TextUtils.isEmpty(text)) {
            text = text.toLowerCase().trim();
            for (CupidClickArea item : CupidClickArea.values()) {
                if (text.equals(item.text)) {
                    return item;
                }
            }
        }

        return null;
    }
}
