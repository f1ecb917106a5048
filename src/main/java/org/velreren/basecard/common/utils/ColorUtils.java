/*
 * Static wrapper that forwards both parseColor forms to ColorUtils2: one returns an Integer, the
 * other takes a fallback default.
 */
package org.velreren.basecard.common.utils;

import com.velreren.baselib.utils.color.ColorUtils2;

public class ColorUtils {

    private ColorUtils() { };

    public static Integer parseColor(String colorStr) {
        return ColorUtils2.parseColor(colorStr);
    }

    public static int parseColor(String colorStr, int defaultValue) {
        return ColorUtils2.parseColor(colorStr, defaultValue);
    }
}
