/*
 * Holds the pingback endpoint URL, assembled once when the class loads.
 */
package com.norvabex.ads.internal.net;

import com.norvabex.ads.internal.common.CupidUtils;

public class PingbackConstants {

    public static String PINGBACK_URL = "http://pingback." + CupidUtils.strReverse("yrtemelet") + ".example/scp2.gif";
}
