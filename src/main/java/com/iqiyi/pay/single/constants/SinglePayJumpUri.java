/*
 * Builds the in-app deep link that opens the single-purchase cashier, with the pid, album id, fr,
 * fc and cashier type taken from the configuration.
 */
package com.iqiyi.pay.single.constants;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class SinglePayJumpUri {

    public static String buildUriString(PayConfiguration payConfiguration) {
        // Values are concatenated without URL encoding, and a null getter result appears as the
        // text "null".
        return "iqiyi://mobile/payment/common?pid=" + payConfiguration.getPid()
                + "&aid=" + payConfiguration.getAlbumId()
                + "&fr=" + payConfiguration.getFr()
                + "&fc=" + payConfiguration.getFc()
                + "&singleCashierType=" + payConfiguration.getSingleCashierType();
    }
}
