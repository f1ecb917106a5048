package org.velreren.basecore.utils;

import com.velreren.baselib.utils.b.FloatCompareUtils;

/**
     Utility class that contains float value comparison APIs.
     <p>
     Have the same API as {@link com.velreren.baselib.utils.b.FloatCompareUtils}.
 */

@Deprecated
public final class FloatUtils {
    private static final float EPSILON = 0.00001f;

    /**
     * Delegates to FloatCompareUtils.floatsEqual, so the comparison tolerance is set there.
     */
    public static boolean floatsEqual(float lhs, float rhs) {
        return FloatCompareUtils.floatsEqual(lhs,rhs);
    }

}
