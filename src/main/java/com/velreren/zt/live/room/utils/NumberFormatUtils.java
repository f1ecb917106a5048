package com.velreren.zt.live.room.utils;

import android.content.Context;

import com.velreren.zt.live.room.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Counts as the room shows them: 999, 1.2K, 3.4M (one decimal, a trailing .0 dropped). */
public final class NumberFormatUtils {
    private NumberFormatUtils() {
    }

    public static String format(Context context, double count) {
        if (Math.abs(count) < 1000) {
            return String.valueOf((long) count);
        }
        if (Math.abs(count) < 1000000) {
            return context.getString(R.string.zt_count_thousand, oneDecimal(count / 1000));
        }
        return context.getString(R.string.zt_count_million, oneDecimal(count / 1000000));
    }

    public static String formatCount(Context context, long count) {
        return format(context, count);
    }

    private static String oneDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }

    /** A count the server sends as text; 0 when it is none or no number. */
    public static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
