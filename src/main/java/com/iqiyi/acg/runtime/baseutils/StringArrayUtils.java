package com.iqiyi.acg.runtime.baseutils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Stateless static helpers.
 */
public final class StringArrayUtils {

    /**
     * Returns a string representation of the contents of the specified array. The string representation consists of a list of the
     * array's elements, enclosed in square brackets ("[]"). Adjacent elements are separated by the character "," (a comma without a
     * space). Elements are converted to strings by {@link String#valueOf(Object)}. Returns "null" if {@code array} is {@code null}.
     * @param array		provides elements
     */
    public static String arrayToString(final Object[] array) {
        if (array == null) {
            return "null";
        }
        int iMax = array.length - 1;
        if (iMax == -1) {
            return "[]";
        }
        StringBuilder b = new StringBuilder();
        b.append('[');
        // The empty case returned above, so iMax >= 0 and the loop always ends through the return.
        // Example: {1, null} gives "[1,null]".
        for (int i = 0;; i++) {
            b.append(String.valueOf(array[i]));
            if (i == iMax) {
                return b.append(']').toString();
            }
            b.append(",");
        }
    }

    @NonNull
    public static String nullToEmpty(@Nullable String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}
