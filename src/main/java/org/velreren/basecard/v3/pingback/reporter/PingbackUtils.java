package org.velreren.basecard.v3.pingback.reporter;

import android.text.TextUtils;

/**
 * Helpers of the card pingbacks: the values of a list of blocks go out joined with commas, one
 * place for each block, empty where a block has none.
 */
public final class PingbackUtils {

    private PingbackUtils() {
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    /** Appends the value (nothing for null) and, unless it is the last, a comma. */
    public static void joinWithComma(StringBuilder builder, String value, boolean isLast) {
        if (value != null) {
            builder.append(value);
        }
        if (!isLast) {
            builder.append(',');
        }
    }

    /**
     * Whether a list joined for count blocks holds any value: one of count empty places alone is
     * only its count - 1 commas.
     */
    public static boolean isSuccessfulJoined(StringBuilder builder, int count) {
        return builder != null && count > 0 && builder.length() > count - 1;
    }
}
