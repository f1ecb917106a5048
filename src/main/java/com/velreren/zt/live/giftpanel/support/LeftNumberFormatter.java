package com.velreren.zt.live.giftpanel.support;

import android.content.Context;

/**
 * The number of a limited gift left, as the gift cell shows it.
 */
public final class LeftNumberFormatter {
    private LeftNumberFormatter() {
    }

    public static String format(Context context, int number) {
        return String.valueOf(number);
    }
}
