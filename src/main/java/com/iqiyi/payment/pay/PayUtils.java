/*
 * Formats a string resource through the pay context's activity, giving null when the context or
 * its activity is absent.
 */
package com.iqiyi.payment.pay;

import androidx.annotation.StringRes;

public class PayUtils {


    public static String getString3(PayContext payContext, @StringRes int resId, Object... formatArgs) {
        return payContext == null || payContext.getActivity() == null ? null : payContext.getActivity().getString(resId, formatArgs);
    }
}
