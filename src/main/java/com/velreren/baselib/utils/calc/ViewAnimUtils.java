package com.velreren.baselib.utils.calc;

/**
 * Comparisons of the float values views animate (offsets, translations, alpha, density).
 */
public final class ViewAnimUtils {
    private static final float EPSILON = 1.0E-5F;

    private ViewAnimUtils() {
    }

    /**
     * NaN equals only NaN; other values within 1e-5 of each other are equal.
     */
    public static boolean floatEquals(float a, float b) {
        if (Float.isNaN(a) || Float.isNaN(b)) {
            return Float.isNaN(a) && Float.isNaN(b);
        }
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isFloatEqual(float a, float b) {
        return floatEquals(a, b);
    }
}
