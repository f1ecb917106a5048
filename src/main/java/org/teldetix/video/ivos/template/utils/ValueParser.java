package org.teldetix.video.ivos.template.utils;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Reads the template's values: dimensions in dp (given to the views in pixels), colours as
 * "#RRGGBB"/"#AARRGGBB" with an optional alpha from 0 to 1, flex bases as percentages.
 */
public class ValueParser {

    /** The pixels of a dimension in dp; 0 for empty or unparseable text. */
    public static int parseDimen(String value) {
        float dp = StringUtils2.parseFloat(value, 0f);
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int parseDimension(String value) {
        return parseDimen(value);
    }

    public static int parseValue(String value) {
        return parseDimen(value);
    }

    public static int parse(String value) {
        return parseDimen(value);
    }

    /** The colour the text gives, or the default for empty or unparseable text. */
    public static int parseColor(String value, int defaultColor) {
        if (StringUtils2.isEmpty(value)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The colour with the given alpha (0 to 1) in place of its own; the default for a bad colour. */
    public static int parseColorWithAlpha(String color, String alpha, int defaultColor) {
        if (StringUtils2.isEmpty(color)) {
            return defaultColor;
        }
        int rgb;
        try {
            rgb = Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
        float a = Math.max(0f, Math.min(1f, StringUtils2.parseFloat(alpha, 1f)));
        return Color.argb(Math.round(a * 255), Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    public static int parseColorPair(String color, String alpha, int defaultColor) {
        return parseColorWithAlpha(color, alpha, defaultColor);
    }

    /** A percentage ("50%") as a fraction (0.5); -1 (unset) for anything else. */
    public static float parseFlexValue(String value) {
        if (StringUtils2.isEmpty(value) || !value.trim().endsWith("%")) {
            return -1f;
        }
        String number = value.trim();
        float percent = StringUtils2.parseFloat(number.substring(0, number.length() - 1), -100f);
        return percent / 100f;
    }

    public static float parseFlexBasis(String value) {
        return parseFlexValue(value);
    }
}
