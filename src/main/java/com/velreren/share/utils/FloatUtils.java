package com.velreren.share.utils;

public final class FloatUtils {

    /**
     * true if the two float values differ by less than 1e-5, or if both are NaN
     */
    public static boolean floatsEqual(float f1, float f2) {
        if (Float.isNaN(f1) || Float.isNaN(f2)) {
            // if one's a NaN..
            if (Float.isNaN(f1) && Float.isNaN(f2)) {
                // both are a NaN
                return true;
            }
            return false;
        }
        final float diff = f2 - f1;
        // The tolerance is absolute and checked both ways: 0.000001 and 0.000009 are equal, but
        // 1.0 and 1.00002 are not.
        return diff < 1e-05F && -diff < 1e-05F;
    }
}
