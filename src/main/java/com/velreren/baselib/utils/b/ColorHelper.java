package com.velreren.baselib.utils.b;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

/**
 * Colour helpers: parsing with a fallback, alpha and blending.
 */
public class ColorHelper {

    /** Parses "#RRGGBB" / "#AARRGGBB" (the '#' may be left out); anything else gives the default. */
    public static int parseColor(String src, int defaultColor) {
        if (TextUtils.isEmpty(src)) {
            return defaultColor;
        }
        String s = src.trim();
        if (!s.startsWith("#")) {
            s = "#" + s;
        }
        try {
            return Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** The colour with its alpha set to alpha (0..1, clamped). */
    public static int alphaColor(float alpha, int color) {
        float a = Math.max(0f, Math.min(1f, alpha));
        return (Math.round(a * 255) << 24) | (color & 0x00FFFFFF);
    }

    /** The colour resource with its alpha replaced by alpha (0..255). */
    @SuppressWarnings("deprecation")
    public static int getColor(Resources res, int id, int alpha) {
        int color = res.getColor(id);
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    /** Paints the view's background with color at the given alpha (0..255); the colour's own alpha is dropped. */
    public static void setAlpha(View view, int alpha, int color) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor((Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF));
    }

    public static int getMedianColor(int colorFrom, int colorTo) {
        return getMedianColor(colorFrom, colorTo, 0.5f);
    }

    /** The colour at ratio (0 = colorFrom, 1 = colorTo) on the straight line between the two, channel by channel. */
    public static int getMedianColor(int colorFrom, int colorTo, float ratio) {
        int a = mix(Color.alpha(colorFrom), Color.alpha(colorTo), ratio);
        int r = mix(Color.red(colorFrom), Color.red(colorTo), ratio);
        int g = mix(Color.green(colorFrom), Color.green(colorTo), ratio);
        int bl = mix(Color.blue(colorFrom), Color.blue(colorTo), ratio);
        return Color.argb(a, r, g, bl);
    }

    private static int mix(int from, int to, float ratio) {
        return Math.round(from + (to - from) * ratio);
    }
}
