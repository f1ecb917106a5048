/* Stand-in for the ad SDK's tracking service (the SDK's internals are not rebuilt): what sends a creative's tracking. */
package com.norvabex.ads.internal.net;

import java.util.Map;

public interface TrackingService {
    void sendTracking(int bizId, TrackingParty party, String what, Map<String, String> extParam);
}
