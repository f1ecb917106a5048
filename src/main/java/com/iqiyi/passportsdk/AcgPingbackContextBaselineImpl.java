/*
 * Overrides getP1 of the pingback baseline context so it returns one fixed string.
 */
package com.iqiyi.passportsdk;

import org.velreren.android.pingback.context.PingbackContextBaselineImpl;

public class AcgPingbackContextBaselineImpl extends PingbackContextBaselineImpl {
    @Override
    public String getP1() {
        return "2_24_250";
    }
}
