package com.iqiyi.basepay.util;

/**
 * What a pay page remembers for the page that opened it: whether the pay button was tapped, which
 * goes back in the page's result (KEY_CLICK_PAY_BUTTON).
 */
public class PayCacheUtils {

    public static int clickPayButton;

    /** Forgets what the last routing remembered, so a new one starts clean. */
    public static void clear() {
        clickPayButton = 0;
    }
}
