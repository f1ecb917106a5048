package com.velreren.zt.live.room.bean.liveroom;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * The room's colour theme as the server gives it ("#RRGGBB" strings); a colour that is missing or
 * unreadable takes the default theme's: dark text on white, an orange button.
 */
public class AppTheme {
    private String txtColor1;
    private String txtColor2;
    private String bgColor1;
    private String btColor1;
    private String btColor2;
    private String btTxtColor2;
    private String lineColor;
    private String brandColor;
    private String txtColor3;
    private String btTxtColor1;
    private String starNameTxtColor;
    /** The picture behind the not-started page (JSON name a reading). */
    private String playBGPic;

    private static int color(String value, int defaultColor) {
        if (TextUtils.isEmpty(value)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The main text colour. */
    public int getTxtColor1() {
        return color(txtColor1, 0xFF333333);
    }

    /** The secondary text colour. */
    public int getTxtColor2() {
        return color(txtColor2, 0xFF999999);
    }

    public int getBgColor1() {
        return color(bgColor1, 0xFFFFFFFF);
    }

    /** The main button's colour. */
    public int getBtColor1() {
        return color(btColor1, 0xFFFF6A00);
    }

    /** The secondary button's colour and its text colour. */
    public int getBtColor2() {
        return color(btColor2, 0xFFF2F2F2);
    }

    public int getBtTxtColor2() {
        return color(btTxtColor2, 0xFF333333);
    }

    public int getLineColor() {
        return color(lineColor, 0xFFEEEEEE);
    }

    /** The room's brand colour (the current channel, highlights). */
    public int getBrandColor() {
        return color(brandColor, 0xFFFF6A00);
    }

    /** The third, dimmest text colour. */
    public int getTxtColor3() {
        return color(txtColor3, 0xFFBBBBBB);
    }

    /** The colour as six hex digits without '#' (an alpha pair dropped); null when none. */
    private static String rgb(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String hex = value.startsWith("#") ? value.substring(1) : value;
        return hex.length() == 8 ? hex.substring(2) : hex;
    }

    public String getBtColor1RGB() {
        return rgb(btColor1);
    }

    public String getBtTxtColor1RGB() {
        return rgb(btTxtColor1);
    }

    public String getPlayBGPic() {
        return playBGPic;
    }

    /** The colour of a star's name (the gift cards' receiver). */
    public String getStarNameTxtColorRGB() {
        return rgb(starNameTxtColor);
    }

    /** The main button's text colour. */
    public int getBtTxtColor1() {
        return color(btTxtColor1, 0xFFFFFFFF);
    }
}
