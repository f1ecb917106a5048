package com.velreren.baselib.utils.b;

/**
 * Float comparison with a tolerance.
 */
public class FloatCompareUtils {
    private static final float EPSILON = 0.00001f;

    public static boolean floatsEqual(float lhs, float rhs) {
        return Math.abs(lhs - rhs) < EPSILON;
    }
}
