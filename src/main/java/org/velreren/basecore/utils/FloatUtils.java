package org.velreren.basecore.utils;

import com.velreren.baselib.utils.b.c;

/**
     Utility class that contains float value comparison APIs.
     <p>
     Have the same API as {@link com.velreren.baselib.utils.b.c}.
 */

@Deprecated
public final class FloatUtils {
    private static final float EPSILON = 0.00001f;

    /**
     * Delegates to c.floatsEqual, so the comparison tolerance is set there.
     */
    public static boolean floatsEqual(float lhs, float rhs) {
        return c.floatsEqual(lhs,rhs);
    }

}
