/*
 * Stand-in for the ad SDK's tracking sender (not rebuilt: the tracking addresses and their
 * signing stand in the ad engine). Nothing is sent; each event handed to it is logged.
 */
package com.norvabex.ads.internal.net;

import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.Logger;

import java.util.Map;

public final class TrackingSender {

    private TrackingSender() {
    }

    public static void send(String tunnel, String what, Map<EventProperty, String> extParams, boolean debug) {
        Logger.info("tracking not sent (no ad engine): " + what + " " + extParams);
    }

    public static void trackEvent(String tunnel, String what, Map<EventProperty, String> extParams, boolean debug) {
        send(tunnel, what, extParams, debug);
    }

    public static void trackAdEvent(String tunnel, AdEvent event, Map<EventProperty, String> extParams) {
        send(tunnel, event.value(), extParams, false);
    }
}
