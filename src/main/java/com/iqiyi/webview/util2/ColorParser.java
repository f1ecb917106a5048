/*
 * Converts a hex color string, with or without a leading '#', to an Android ARGB int. Six-digit
 * values go straight to Color.parseColor, eight-digit values are read as RRGGBBAA and reordered,
 * and any other length throws IllegalArgumentException.
 */
package com.iqiyi.webview.util2;

import android.graphics.Color;

public class ColorParser {
    public static int parseColor(String color) {
        String f = color;
        if (f.charAt(0) != '#') {
            f = '#' + f;
        }

        if (f.length() != 7 && f.length() != 9) {
            throw new IllegalArgumentException("The encoded color space is invalid or unknown");
        }

        if (f.length() == 7) {
            return Color.parseColor(f);
        } else {
            // RRGGBBAA -> AARRGGBB, since Color.parseColor expects the alpha channel first
            f = "#" + f.substring(7) + f.substring(1, 7);
            return Color.parseColor(f);
        }
    }
}
