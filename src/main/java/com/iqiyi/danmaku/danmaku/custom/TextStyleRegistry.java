/*
 * Lazily created singleton over one static table of text styles keyed by text colour; the static
 * block fills it on class load, and getStyle looks a colour up, falling back to the style
 * registered for 0xFFFFFFFF.
 */
package com.iqiyi.danmaku.danmaku.custom;

import android.util.SparseArray;

import com.velreren.danmaku.danmaku.model.TextStyle;

public class TextStyleRegistry {
    private static class StyleRegistryHolder {
        private static TextStyleRegistry instance = new TextStyleRegistry();
    }
    /**
     * Keyed by each style's getTextColor value, so two styles with the same text colour cannot
     * both be held.
     */
    private static SparseArray<TextStyle> styles = new SparseArray<>();
    static {
        registerStyle(new TextStyle(0xFFD8B67E, 0xFF2F2614, new int[] { 0xFFFFDFAA, 0xFF9C8353 }, TextStyle.GradientOrientation.VERTICAL));
        registerStyle(new TextStyle(0xFF20FFF3, 0xFF2F2614, new int[] { 0xFF20FFF3, 0xFFEECAFF, 0xFFFF00E1 }, TextStyle.GradientOrientation.HORIZONTAL));

        registerStyle(new TextStyle(0xFFFF9900, 0xFF2F2614, new int[] { 0xFFFF9900, 0xFFFFC44A }, TextStyle.GradientOrientation.HORIZONTAL));

        registerStyle(new TextStyle(0xFFFFFFFF, 0xFF000000));
        registerStyle(new TextStyle(0xFFFF3E3E, 0xFF7D2424));
        registerStyle(new TextStyle(0xFFFEF102, 0xFF333333));
        registerStyle(new TextStyle(0xFF00FF10, 0xFF143B2C));
        registerStyle(new TextStyle(0xFFFFA3DA, 0xFF601944));
    }

    public static TextStyleRegistry getInstance() {
        return StyleRegistryHolder.instance;
    }

    private static void registerStyle(TextStyle style) {
        // SparseArray.append falls back to put when a key is not above the last one, so a repeated
        // colour replaces the earlier style.
        styles.append(style.getTextColor(), style);
    }

    public TextStyle getStyle(int color) {
        TextStyle style = styles.get(color);
        // An unknown colour gets the 0xFFFFFFFF style instead of null, as long as that style stays
        // registered.
        return style != null ? style : styles.get(0xFFFFFFFF);
    }
}
