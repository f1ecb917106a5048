/*
 * Wraps a parsed color string in a ColorElement so callers can tell an absent color from a parsed
 * one. Null or empty input returns null rather than an element.
 */
package org.velreren.basecore.card.tool;

import android.text.TextUtils;

import org.velreren.basecore.utils.ColorUtil;

public final class ColorTool {
    private ColorTool() {
    }

    public static ColorElement parseColor(String textColor) {
        ColorElement color = null;
        if (TextUtils.isEmpty(textColor)) {
            color = null;
        } else {
            color = new ColorElement(ColorUtil.parseColor(textColor));
        }
        return color;
    }

    public static class ColorElement {

        /**
         * Every constructed element is marked valid, so valid() returns true on any non-null
         * element.
         */
        private boolean valid = false;

        private int color = 0;

        public ColorElement(int color) {
            this.color = color;
            this.valid = true;
        }

        public boolean valid() {
            return valid;
        }

        public int color() {
            return color;
        }

    }
}
