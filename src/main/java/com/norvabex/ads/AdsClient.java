/*
 * Routes ad tracking and app-download events to the tracking layer, and gives card code a set of
 * ad-engine entry points. sendTracking resolves a business id to a creative through the cached ad
 * groups, going from bizId to adId to groupId to slot to group, and hands it to the dispatcher
 * with the callback registered for that id. The static reportAppEvent maps each AdEvent to a
 * tracking call, partly through AppInstallObserver and OVDownloadDetector, using the static
 * appContext and debugEnabled. setSdkStatus and onRequestMobileServerSucceededWithAdData share the
 * instance lock for their maps and counter.
 */
package com.norvabex.ads;

import android.content.Context;

import com.norvabex.ads.constants.AdCard;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdsClient implements TrackingService {
    /**
     * Ad group slots keyed by the group id derived from an ad id; findAdGroup reads it.
     */
    private HashMap<Integer, AdGroupSlot> adGroupCache;
    /**
     * Used by reportAppEvent to reach AppInstallObserver, so it must be set before
     * install-finished or download events are reported.
     */
    public static Context appContext;
    private static boolean debugEnabled = false;
    private TrackingDispatcher trackingDispatcher;
    /**
     * Tracking callbacks keyed by CommonUtils.toCallbackKey of a business id.
     */
    private Map<Integer, TrackingCallback> callbackMap;
    public static volatile boolean sdkReady;

    static {
        new LinkedList<>();
    }

    public static String getVersion() {
        return "3.55.005";
    }

    /**
     * Nothing is dispatched when no creative matches bizId or its tracking is suppressed;
     * otherwise the callback passed on may be null when none is registered under the derived key.
     */
    @Override
    public void sendTracking(int bizId, TrackingParty party, String what, Map<String, String> extParam) {
        int adId;
        Creative creative = findCreative(bizId);

        if (creative != null && !creative.isTrackingSuppressed()) {
            adId = CommonUtils.toCallbackKey(bizId);
            TrackingCallback callback = this.callbackMap.get(adId);
            this.trackingDispatcher.dispatch(party, what, creative, extParam, callback);
        }
    }

    private Creative findCreative(int bizId) {
        int adId = CommonUtils.toAdId(bizId);
        // Every path through the loop body returns, so the body runs once.
        while (true) {
            AdGroup adGroup = findAdGroup(adId);
            if (adGroup == null) {
                return null;
            }

            // Primary creatives are searched first, so an id present in both lists resolves to the
            // primary one.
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

    private AdGroup findAdGroup(int adId) {
        int groupId = CommonUtils.toGroupId(adId);
        // A group id with no slot gives null; otherwise the slot picks the group by the full ad
        // id.
        AdGroupSlot adGroupSlot = this.adGroupCache.get(groupId);
        if (adGroupSlot == null) {
            return null;
        }
        return adGroupSlot.getAdGroup(adId);
    }

    /**
     * event must not be null, since a switch on a null enum throws NullPointerException; an empty
     * tunnel is logged and nothing is tracked.
     */
    public static void reportAppEvent(final String tunnel, AdEvent event, final Map<EventProperty, String> extParam) {
        if (!CommonUtils.isNotEmpty(tunnel)) {
            Logger.error("onAppDownload(): tunnelData is empty.");
            return;
        } 

        switch (event) {
            case AD_EVENT_INSTALL_FINISHED:
                // With scanning off, installation is reported at once and the method returns
                // before the closing debug log.
                if (!AppInstallObserver.isScanConfigEnabled(appContext)) {
                    TrackingSender.trackEvent(tunnel, "installed", extParam, debugEnabled);
                    OVDownloadDetector.getInstance().reportDownload(tunnel);
                    return;
                } else {
                    // With scanning on, the answer arrives in a callback, possibly after this
                    // method returns, and tracking happens only when it reports false; tunnel and
                    // extParam are final so the callback can capture them.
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
                if (extParam != null) {
                    // A map without the click area key leaves clickArea null, and null also ends
                    // in the plain click branch below.
                    clickArea = (String) extParam.get(EventProperty.EVENT_PROP_KEY_CLICK_AREA);
                }
                // Example: clickArea web_banner is sent as a full ad event with its parameters;
                // the negative area becomes close; any other value, empty or null, becomes click.
                if (CommonUtils.isNotEmpty(clickArea)
                        && (clickArea.startsWith("cgame_") || clickArea.startsWith("web_"))) {
                    TrackingSender.trackAdEvent(tunnel, event, extParam);
                } else if (ClickArea.AD_CLICK_AREA_NEGATIVE.value().equals(clickArea)) {
                    TrackingSender.trackEvent(tunnel, "close", extParam, debugEnabled);
                } else {
                    // The plain click is sent with null parameters, so extParam is dropped.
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
                TrackingSender.trackEvent(tunnel, "downloadStart", extParam, debugEnabled);
                // The download start is also recorded with AppInstallObserver and
                // OVDownloadDetector; the install-finished branch later reports to the same
                // detector.
                AppInstallObserver.getInstance(appContext).recordInstallEvent(tunnel, extParam, 9);
                OVDownloadDetector.getInstance().recordDownloadEvent(tunnel, extParam);
                break;
            // Other events send nothing but still reach the debug log.
            default:
                break;
        }
        // Map.toString prints enum keys by constant name, so the log shows names such as
        // EVENT_PROP_KEY_CLICK_AREA rather than their value strings.
        Logger.debug("onAppDownload(): event: " + event.value() + ", extParam: "
                + (extParam != null ? extParam.toString() : ""));
    }

    // The members the cards call. The ad engine that reads an ad answer into slots and ads stands
    // nowhere: an answer is kept under a result id, no slot or ad is scheduled, and each event is
    // logged, nothing is sent.
    private final Map<Integer, String> adDataByResult = new HashMap<>();
    /**
     * Merged by setSdkStatus; a later map overwrites earlier values under the same key.
     */
    private final Map<String, Object> sdkStatus = new HashMap<>();
    private int nextResultId;

    public synchronized void setSdkStatus(Map<String, Object> status) {
        if (status != null) {
            sdkStatus.putAll(status);
        }
    }

    /**
     * Synchronized so concurrent calls get distinct ids: the first call returns 0, the next 1,
     * each storing its adData under that id.
     */
    public synchronized int onRequestMobileServerSucceededWithAdData(String adData, String tvId, String playerId, boolean cached) {
        int resultId = nextResultId++;
        adDataByResult.put(resultId, adData);
        Logger.info("ad data kept as result " + resultId + " (player " + playerId + ", cached " + cached + ")");
        return resultId;
    }

    /**
     * A new empty list on each call, so callers can iterate without a null check.
     */
    public List<SlotSchedule> getSlotSchedules(int resultId) {
        return new ArrayList<>();
    }

    public List<CupidAd> getAdSchedules(int slotId) {
        return new ArrayList<>();
    }

    /**
     * Always null, so callers must handle a missing ad; getCupidInteractionData below does the
     * same.
     */
    public CupidAd getCupidAdByAdZoneIdAndTimeSlice(int resultId, String adZoneId, String timeSlice) {
        return null;
    }

    public String getCupidInteractionData(int resultId, int adId) {
        return null;
    }

    /**
     * Properties are joined by toString, so a null map logs as null; event must not be null since
     * value() is called on it.
     */
    public void onAdEvent(int adId, AdEvent event, Map<String, Object> properties) {
        Logger.info("ad event not sent (no ad engine): " + adId + " " + event.value() + " " + properties);
    }

    public void onAdCardShowWithProperties(int resultId, AdCard card, Map<String, Object> properties) {
        Logger.info("ad card show not sent (no ad engine): " + resultId + " " + card + " " + properties);
    }

    public void onAdClicked(int adId) {
        Logger.info("ad click not sent (no ad engine): " + adId);
    }

    public void updateAdProgress(int adId, int progress) {
        Logger.info("ad progress not sent (no ad engine): " + adId + " " + progress);
    }

    public void onAdFirstQuartile(int adId) {
        Logger.info("ad first quartile not sent (no ad engine): " + adId);
    }

    public void onAdSecondQuartile(int adId) {
        Logger.info("ad second quartile not sent (no ad engine): " + adId);
    }

    public void onAdThirdQuartile(int adId) {
        Logger.info("ad third quartile not sent (no ad engine): " + adId);
    }

    public void onAdCompleted(int adId) {
        Logger.info("ad completion not sent (no ad engine): " + adId);
    }

    public void flushCupidPingback() {
        Logger.info("ad pingbacks not flushed (no ad engine)");
    }
}
