/*
 * Stand-in for the ad SDK's download detector (not rebuilt: its report goes to the ad engine's
 * server). It keeps the ad downloads recorded, by their tracking data, and logs a reported one.
 */
package com.norvabex.ads.internal.common;

import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;
import java.util.Map;

public class OVDownloadDetector {
    private static final OVDownloadDetector INSTANCE = new OVDownloadDetector();
    private final Map<String, Map<EventProperty, String>> mDownloads = new HashMap<>();

    public static OVDownloadDetector getInstance() {
        return INSTANCE;
    }

    public synchronized void recordDownloadEvent(String tunnel, Map<EventProperty, String> extParam) {
        mDownloads.put(tunnel, extParam);
    }

    public synchronized void reportDownload(String tunnel) {
        if (mDownloads.remove(tunnel) != null) {
            Logger.info("download report not sent (no ad engine): " + tunnel);
        }
    }
}
