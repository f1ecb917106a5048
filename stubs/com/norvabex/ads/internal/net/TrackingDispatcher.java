/*
 * Stand-in for the ad SDK's tracking dispatcher (not rebuilt: the tracking addresses stand in the
 * ad engine). Nothing is sent; each dispatch is logged.
 */
package com.norvabex.ads.internal.net;

import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.common.TrackingCallback;
import com.norvabex.ads.internal.model.Creative;

import java.util.Map;

public class TrackingDispatcher {

    public void dispatch(TrackingParty party, String what, Creative creative, Map<String, String> extParam, TrackingCallback callback) {
        Logger.info("tracking not sent (no ad engine): " + what + " " + party + " " + extParam);
    }
}
