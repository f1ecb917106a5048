package com.norvabex.ads;

import android.content.Context;

import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.ClickArea;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.CommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.common.OVDownloadDetector;
import com.norvabex.ads.internal.common.TrackingCallback;
import com.norvabex.ads.internal.model.AdGroup;
import com.norvabex.ads.internal.model.AdGroupSlot;
import com.norvabex.ads.internal.model.Creative;
import com.norvabex.ads.internal.monitor.AppInstallObserver;
import com.norvabex.ads.internal.net.TrackingDispatcher;
import com.norvabex.ads.internal.net.TrackingParty;
import com.norvabex.ads.internal.net.TrackingService;
import com.norvabex.ads.internal.net.TrackingSender;
import com.norvabex.ads.internal.persist.AppInstallDataSource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AdsClient implements TrackingService {
    private HashMap<Integer, AdGroupSlot> adGroupCache;
    public static Context appContext;
    private static boolean debugEnabled = false;
    private TrackingDispatcher trackingDispatcher;
    private Map<Integer, TrackingCallback> callbackMap;
    public static volatile boolean sdkReady;

    static {
        new LinkedList<>();
    }

    public static String getVersion() {
        return "3.55.005";
    }

    @Override
    public void sendTracking(int bizId, TrackingParty party, String what, Map<String, String> extParam) {
        int adId;
        Creative creative = findCreative(bizId);

        if (creative != null && !creative.isTrackingSuppressed()) {
            adId = CommonUtils.toCallbackKey(bizId);
            TrackingCallback callback = this.callbackMap.get(adId);
            this.trackingDispatcher.dispatch(party, what, creative, extParam, callback);
            throw null;
        }
    }

    /**
     * Maps bizId to an ad id, finds its group, and returns the creative whose id equals bizId.
     * Primary creatives are searched before secondary ones. Returns null when no group is cached
     * or nothing matches, and the loop body always returns on its first pass.
     */
    private Creative findCreative(int bizId) {
        int adId = CommonUtils.toAdId(bizId);
        while (true) {
            AdGroup adGroup = findAdGroup(adId);
            if (adGroup == null) {
                return null;
            }

            for (Creative avItem : adGroup.getPrimaryCreatives()) {
                if (avItem.getId() == bizId) {
                    return avItem;
                }
            }

            for (Creative sfItem : adGroup.getSecondaryCreatives()) {
                if (sfItem.getId() == bizId) {
                    return sfItem;
                }
            }

            return null;
        }
    }

    /**
     * Slots are cached per group id derived from the ad id. Returns null when no slot exists for
     * that group.
     */
    private AdGroup findAdGroup(int adId) {
        int groupId = CommonUtils.toGroupId(adId);
        AdGroupSlot adGroupSlot = this.adGroupCache.get(groupId);
        if (adGroupSlot == null) {
            return null;
        }
        return adGroupSlot.getAdGroup(adId);
    }

    /**
     * Routes an app or ad event for a tunnel to tracking. appContext must be set before install
     * and download events, because they pass it to AppInstallObserver.
     */
    public static void reportAppEvent(final String tunnel, AdEvent event, final Map<EventProperty, String> extParam) {
        // An empty tunnel is only logged. Nothing is tracked, and the debug log at the end is
        // skipped.
        if (!CommonUtils.isNotEmpty(tunnel)) {
            Logger.error("onAppDownload(): tunnelData is empty.");
            return;
        } 

        switch (event) {
            case AD_EVENT_INSTALL_FINISHED:
                // Without scan config, the install is reported at once and the method returns
                // early, so the trailing debug log does not run on this path.
                if (!AppInstallObserver.isScanConfigEnabled(appContext)) {
                    TrackingSender.trackEvent(tunnel, "installed", extParam, debugEnabled);
                    OVDownloadDetector.getInstance().reportDownload(tunnel);
                    return;
                } else {
                    // With scan config, the report is deferred to the callback and sent only when
                    // it delivers false. This method returns before that happens.
                    AppInstallObserver.getInstance(appContext).checkAppInstalled(tunnel, new AppInstallDataSource.Callback<Boolean>() {
                        @Override
                        public void onResult(Boolean installed) {
                            if (!installed) {
                                TrackingSender.trackEvent(tunnel, "installed", extParam, debugEnabled);
                                OVDownloadDetector.getInstance().reportDownload(tunnel);
                            }
                        }
                    });
                }
                break;
            case AD_EVENT_CLICK:
                String clickArea = "";
                // clickArea stays "" when extParam is null, which falls through to the plain
                // "click" branch.
                if (extParam != null) {
                    clickArea = (String) extParam.get(EventProperty.EVENT_PROP_KEY_CLICK_AREA);
                }
                // Prefixed areas go through trackAdEvent with the full event, and the negative
                // area becomes "close". Anything else is sent as "click" without extParam.
                if (CommonUtils.isNotEmpty(clickArea)
                        && (clickArea.startsWith("cgame_") || clickArea.startsWith("web_"))) {
                    TrackingSender.trackAdEvent(tunnel, event, extParam);
                } else if (ClickArea.AD_CLICK_AREA_NEGATIVE.value().equals(clickArea)) {
                    TrackingSender.trackEvent(tunnel, "close", extParam, debugEnabled);
                } else {
                    TrackingSender.trackEvent(tunnel, "click", null, debugEnabled);
                }
                break;
            case AD_EVENT_EXTRA_AREA_OPEN:
            case AD_EVENT_EXTRA_AREA_IMPRESSION:
            case AD_EVENT_EXTRA_AREA_CLOSE:
            case AD_EVENT_EXTRA_AREA_OPEN_FAILED:
            case AD_EVENT_INSTALL_PAGE_ERROR:
            case AD_EVENT_INSTALL_PAGE_SUCCESS:
            case AD_EVENT_DELETE_APP:
            case AD_EVENT_OPEN_INSTALL_PAGE:
                TrackingSender.trackAdEvent(tunnel, event, extParam);
                break;
            case AD_EVENT_DOWNLOADED:
                TrackingSender.trackEvent(tunnel, "downloaded", extParam, debugEnabled);
                break;
            case AD_EVENT_DOWNLOAD:
                // The start is tracked first, then the download is recorded with both
                // AppInstallObserver and OVDownloadDetector.
                TrackingSender.trackEvent(tunnel, "downloadStart", extParam, debugEnabled);
                AppInstallObserver.getInstance(appContext).recordInstallEvent(tunnel, extParam, 9);
                OVDownloadDetector.getInstance().recordDownloadEvent(tunnel, extParam);
                break;
            default:
                break;
        }
        Logger.debug("onAppDownload(): event: " + event.value() + ", extParam: "
                + (extParam != null ? extParam.toString() : ""));
    }
}
