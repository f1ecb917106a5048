/*
 * Wraps a streaming-analytics SDK behind one process-wide on/off switch. initComScore reads the
 * switch from shared preferences, then registers a publisher configuration and starts the SDK. Any
 * failure during that startup turns the switch off. Each instance owns its own streaming tracker.
 * Its play and stop calls are forwarded only while the switch is on, and any Throwable from the
 * SDK is logged and swallowed, so playback code never sees analytics errors.
 */
package org.velreren.android.statistics;

import android.app.Application;
import android.content.Context;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;

import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class ComScoreStatistics {
    public static final String SP_COMSCORE_SDK_SWITCH = "SP_COMSCORE_SDK_SWITCH";
    private static final String TAG = "ComScore";

    /**
     * Read by every instance method. It starts true, so calls made before initComScore are
     * forwarded; startup then replaces it with the stored preference and clears it if startup
     * throws.
     */
    private static boolean sEnable = true;

    private ReducedRequirementsStreamingAnalytics mStreamingAnalytics;

    public ComScoreStatistics() {
        mStreamingAnalytics = new ReducedRequirementsStreamingAnalytics();
    }

    public static void initComScore(Application app) {
        initSdkEnable(app);

        if (ComScoreStatistics.sdkEnabled()) {
            try {
                PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                        .publisherId("YOUR_PUBLISHER_ID").publisherSecret("YOUR_PUBLISHER_SECRET")
                        .build();
                Analytics.getConfiguration().addClient(myPublisherConfig);
                Analytics.start(app);
            } catch (Throwable t) {
                DebugLog.e(TAG, t);
                // A startup failure turns the switch off for the rest of the process, so later
                // play and stop calls become no-ops instead of hitting a half-started SDK.
                sEnable = false;
            }
        }
    }

    private static void initSdkEnable(Context ctx) {
        // A missing key yields true, so the SDK runs unless the switch has been explicitly stored
        // as false.
        sEnable = SharedPreferencesFactory.get(ctx, SP_COMSCORE_SDK_SWITCH, true);
    }

    public static boolean sdkEnabled() {
        return sEnable;
    }

    public void playVideoAdvertisement(Map<String, String> klv, int mediaType) {
        if (ComScoreStatistics.sdkEnabled()) {
            try {
                mStreamingAnalytics.playVideoAdvertisement(klv, mediaType);
            } catch (Throwable e) {
                DebugLog.e(TAG, e);
            }
        }
    }

    public void playVideoContentPart(Map<String, String> klv, int mediaType) {
        if (ComScoreStatistics.sdkEnabled()) {
            try {
                mStreamingAnalytics.playVideoContentPart(klv, mediaType);
            } catch (Throwable e) {
                DebugLog.e(TAG, e);
            }
        }
    }

    public void stop() {
        if (ComScoreStatistics.sdkEnabled()) {
            try {
                mStreamingAnalytics.stop();
            } catch (Throwable e) {
                DebugLog.e(TAG, e);
            }
        }
    }
}
