package com.velreren.baselib.utils.color;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour text to colour ints. Texts are "#RRGGBB" or "#AARRGGBB" as Android writes them (the "#"
 * may be left out); the inverse* methods read skin colours, written "#RRGGBBAA" with the alpha
 * last.
 */
public final class ColorUtils2 {

    private ColorUtils2() {
    }

    /**
     * The colour, or null when the text is no colour.
     */
    public static Integer parseColorOrNull(String colorText) {
        if (TextUtils.isEmpty(colorText)) {
            return null;
        }
        String text = colorText.trim();
        if (!text.startsWith("#") && isHex(text) && (text.length() == 6 || text.length() == 8)) {
            text = "#" + text;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The colour, or 0 (transparent) when the text is no colour.
     */
    public static int parseColor(String colorText) {
        return parseColor(colorText, 0);
    }

    public static int parseColor(String colorText, int defaultColor) {
        Integer color = parseColorOrNull(colorText);
        return color != null ? color : defaultColor;
    }

    public static int parseColorOrDefault(String colorText, int defaultColor) {
        return parseColor(colorText, defaultColor);
    }

    public static int parseOrDefault(String colorText, int defaultColor) {
        return parseColor(colorText, defaultColor);
    }

    public static int getColorOrDefault(String colorText, int defaultColor) {
        return parseColor(colorText, defaultColor);
    }

    public static int resolveColor(String colorText) {
        return parseColor(colorText, 0);
    }

    /**
     * A skin colour "#RRGGBBAA" (or "#RRGGBB", opaque) as an ARGB int; 0 when it is no colour.
     */
    public static int inverseColori(String skinColor) {
        return inverseColori(skinColor, 0);
    }

    public static int inverseColori(String skinColor, int defaultColor) {
        if (TextUtils.isEmpty(skinColor)) {
            return defaultColor;
        }
        String text = skinColor.trim();
        if (text.startsWith("#")) {
            text = text.substring(1);
        }
        if (!isHex(text)) {
            return defaultColor;
        }
        try {
            if (text.length() == 6) {
                return (int) (0xFF000000L | Long.parseLong(text, 16));
            }
            if (text.length() == 8) {
                long rgba = Long.parseLong(text, 16);
                return (int) (((rgba & 0xFF) << 24) | (rgba >>> 8));
            }
        } catch (NumberFormatException e) {
            return defaultColor;
        }
        return defaultColor;
    }

    /**
     * The skin colour laid over the base colour by the skin colour's alpha; the base colour when
     * the skin colour is no colour.
     */
    public static int blend(String skinColor, int baseColor) {
        if (TextUtils.isEmpty(skinColor)) {
            return baseColor;
        }
        int over = inverseColori(skinColor, baseColor);
        float a = Color.alpha(over) / 255f;
        int r = Math.round(Color.red(over) * a + Color.red(baseColor) * (1 - a));
        int g = Math.round(Color.green(over) * a + Color.green(baseColor) * (1 - a));
        int b = Math.round(Color.blue(over) * a + Color.blue(baseColor) * (1 - a));
        return Color.argb(Color.alpha(baseColor), r, g, b);
    }

    /**
     * The colour with its alpha set to the fraction (0 to 1, clamped) of full.
     */
    public static int withAlpha(float alpha, int color) {
        float clamped = Math.max(0f, Math.min(1f, alpha));
        return (color & 0x00FFFFFF) | (Math.round(clamped * 255) << 24);
    }

    /**
     * The colour with its own alpha scaled by the fraction (0 to 1, clamped).
     */
    public static int applyAlpha(float alpha, int color) {
        float clamped = Math.max(0f, Math.min(1f, alpha));
        return (color & 0x00FFFFFF) | (Math.round(Color.alpha(color) * clamped) << 24);
    }

    /**
     * The one 0xAARRGGBB colour that stands for a two-colour gradient: each channel halfway
     * between the start and the end colour (as the skin's gradient animations show it).
     */
    public static int convert0xAARRGGBB(int startColor, int endColor) {
        return Color.argb((Color.alpha(startColor) + Color.alpha(endColor)) / 2,
                (Color.red(startColor) + Color.red(endColor)) / 2,
                (Color.green(startColor) + Color.green(endColor)) / 2,
                (Color.blue(startColor) + Color.blue(endColor)) / 2);
    }

    private static boolean isHex(String text) {
        if (text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
