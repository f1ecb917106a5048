/*
 * Records the download state of boot-screen creatives through a StorageManager, and turns scene
 * ids, stored creative states and server states into named statistics pingbacks sent through a
 * PingbackController. Most methods use the two collaborators set by initialize, so initialize has
 * to run first. insertBootScreenItems fills the stored creative list, updateBootScreenItem changes
 * one row's state, and onCreativeNotFound later reads that state back to choose a pingback name.
 * Every pingback built here carries a map holding req_server_time from SharedPreferenceManager,
 * plus entries specific to each method.
 */
package com.norvabex.ads.internal.monitor;

import android.content.ContentValues;

import com.norvabex.ads.internal.common.CupidContext;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.model.AdInfo;
import com.norvabex.ads.internal.net.PingbackController;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;
import com.norvabex.ads.internal.persist.StorageManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsMonitor {

    private StorageManager storageManager = null;
    private PingbackController pingbackController = null;

    /**
     * Static, so it is shared by every instance; nothing here resets it, so "notEnoughSpace" is
     * sent at most once while the class stays loaded.
     */
    private static boolean sendNotEnoughSpacePingback = false;

    /**
     * Both fields start null, and the pingback and storage methods dereference them, so this must
     * be called before those methods.
     */
    public void initialize(StorageManager storageManager, PingbackController pingbackController){
        this.storageManager = storageManager;
        this.pingbackController = pingbackController;
    }

    /**
     * Replaces the stored boot-screen rows with the given list once per request id: the table is
     * created if needed, cleared, then each ContentValues is inserted in list order. An empty list
     * leaves the table empty.
     */
    public void insertBootScreenItems(String requestId, List<ContentValues> bootScreenCreativeUrls){

        // A true result means this request id was already handled, so the stored rows are kept as
        // they are and nothing is cleared.
        boolean hasRecord = SharedPreferenceManager.getInstance().compareAndRecordRequestId(requestId);
        if (hasRecord) {
            Logger.d("insertBootScreenItems(): has record: " + requestId);
            return;
        }

        // create table if needed
        storageManager.createBootScreenTable();

        // remove all first
        this.storageManager.clearBootScreenItems();

        // insert record...
        for(ContentValues bootScreenCreativeUrl : bootScreenCreativeUrls){
            storageManager.insertBootScreenItem(bootScreenCreativeUrl);
        }
    }

    /**
     * Maps a scene id to one pingback name, with req_server_time plus the config entries as extra
     * content. Config entries are merged after req_server_time, so a config key "req_server_time"
     * replaces the stored value. Ids that no branch matches, such as 14, send nothing.
     */
    public void manipulateBootScreenRelativeScene(int sceneId, CupidContext cupidContext, Map<String,String> statisticsMonitorConfig){

        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();

        Map<String, String> extraContent = new HashMap<>();
        extraContent.put("req_server_time", String.valueOf(reqServerTime));

        // A null or empty config leaves req_server_time as the only entry.
        if (null != statisticsMonitorConfig && !statisticsMonitorConfig.isEmpty()) {
            try {
                extraContent.putAll(statisticsMonitorConfig);
            } catch (Exception e) {
                Logger.e("manipulateBootScreenRelativeScene(): " + e.getMessage());
            }
        }

        if (32 == sceneId) {
            pingbackController.addStatisticsPingback("inletSummation",
                    null, cupidContext, extraContent);
        } else if (36 == sceneId) {
            pingbackController.addStatisticsPingback("adResponseNotEmpty",
                    null, cupidContext, extraContent);
        } else if (37 == sceneId) {
            // Only scene 37 adds the server state, as a decimal string under "mrs".
            extraContent.put("mrs", "" + SharedPreferenceManager.getInstance().getServerState());
            pingbackController.addStatisticsPingback("hasPlayableAds",
                    null, cupidContext, extraContent);
        }  else if (38 == sceneId) {
            pingbackController.addStatisticsPingback("hasEmptyTrackings",
                    null, cupidContext, extraContent);
        } else if (12 == sceneId) {
            pingbackController.addStatisticsPingback("adShowSuccess",
                    null, cupidContext, extraContent);
        } else if (31 == sceneId) {
            pingbackController.addStatisticsPingback("reqInitLogin",
                    null, cupidContext, extraContent);
        } else if (1 == sceneId) {
            pingbackController.addStatisticsPingback("guideForFirstStart",
                    null, cupidContext, extraContent);
        } else if (3 == sceneId) {
            pingbackController.addStatisticsPingback("startFromPush",
                    null, cupidContext, extraContent);
        } else if (4 == sceneId) {
            pingbackController.addStatisticsPingback("pulledUpByCooperationChannel",
                    null, cupidContext, extraContent);
        } else if (40 == sceneId) {
            pingbackController.addStatisticsPingback("responseError",
                    null, cupidContext, extraContent);
        } else if (2 == sceneId) {
            pingbackController.addStatisticsPingback("pulledByThird",
                    null, cupidContext, extraContent);
        } else if (5 == sceneId && !sendNotEnoughSpacePingback) {
            pingbackController.addStatisticsPingback("notEnoughSpace",
                    null, cupidContext, extraContent);
            // The flag is set after the first send, so a later call with scene 5 fails this
            // branch's condition, matches no other branch, and sends nothing.
            sendNotEnoughSpacePingback = true;
        } else if (6 == sceneId) {
            pingbackController.addStatisticsPingback("checkReqTotal",
                    null, cupidContext, extraContent);
        } else if (11 == sceneId) {

            // checkFirstFrom can only come from the config map. The exact value "2" selects the
            // push variant, while a missing key or any other value gives the plain name. For
            // example, {"checkFirstFrom":"2"} gives "checkReqSuccessByPush".
            String checkFirstFrom = extraContent.get("checkFirstFrom");
            if (checkFirstFrom != null && checkFirstFrom.equals("2")) {
                pingbackController.addStatisticsPingback("checkReqSuccessByPush",
                        null, cupidContext, extraContent);
            } else {
                pingbackController.addStatisticsPingback("checkReqSuccess",
                        null, cupidContext, extraContent);
            }
        } else if (8 == sceneId) {
            pingbackController.addStatisticsPingback("checkReqTimeout",
                    null, cupidContext, extraContent);
        } else if (7 == sceneId) {
            pingbackController.addStatisticsPingback("checkReqError",
                    null, cupidContext, extraContent);
        } else if (9 == sceneId) {

            // Same rule as scene 11: "2" gives "notFirstShowingByPush", anything else gives
            // "notFirstShowing".
            String checkFirstFrom = extraContent.get("checkFirstFrom");
            if (checkFirstFrom != null && checkFirstFrom.equals("2")) {
                pingbackController.addStatisticsPingback("notFirstShowingByPush",
                        null, cupidContext, extraContent);
            } else{
                pingbackController.addStatisticsPingback("notFirstShowing",
                        null, cupidContext, extraContent);
            }
        } else if (10 == sceneId) {
            pingbackController.addStatisticsPingback("creativeError",
                    null, cupidContext, extraContent);
        } else if (13 == sceneId) {
            pingbackController.addStatisticsPingback("hotStartIntervalNotFit",
                    null, cupidContext, extraContent);
        } else if (42 == sceneId) {
            pingbackController.addStatisticsPingback("hotStartIsNotOpen",
                    null, cupidContext, extraContent);
        } else if (41 == sceneId) {
            pingbackController.addStatisticsPingback("hotStartWithoutColdStart",
                    null, cupidContext, extraContent);
        } else if (45 == sceneId) {
            pingbackController.addStatisticsPingback("hotStartBannedByConfig",
                    null, cupidContext, extraContent);
        } else if (43 == sceneId) {
            pingbackController.addStatisticsPingback("hotStartImpressionIntervalNotFit",
                    null, cupidContext, extraContent);
        } else if (44 == sceneId) {
            pingbackController.addStatisticsPingback("hotStartOutMaxImpressions",
                    null, cupidContext, extraContent);
        }
    }

    /**
     * The downloadState written here is the value onCreativeNotFound later reads back and maps: 0
     * to 4 each have a pingback name.
     */
    public void updateBootScreenItem(String bootScreenCreativeUrl, String downloadSource, int downloadState){
        storageManager.updateBootScreenItem(bootScreenCreativeUrl, downloadSource, downloadState);
    }

    /**
     * Unlike the scene pingbacks, these pass the AdInfo along. The pingback name depends on the
     * stored downloadState for the ad's creative URL. A state outside 0 to 4 sends nothing.
     */
    public void onCreativeNotFound(AdInfo adInfo, CupidContext cupidContext) {

        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
        Map<String, String> extraContent = new HashMap<>();
        extraContent.put("req_server_time", String.valueOf(reqServerTime));

        String creativeUrl = getBootScreenCreativeUrl(adInfo);
        // Returns without any pingback when no usable URL was found, for example the empty default
        // from getBootScreenCreativeUrl.
        if(!CupidUtils.isValidStr(creativeUrl)) {
            return;
        }

        // The row is looked up by the same creative URL string that updateBootScreenItem uses as
        // its key.
        ContentValues contentValues = storageManager.getBootScreenItem(creativeUrl);
        Integer creativeState = contentValues.getAsInteger("downloadState");

        Logger.d("onCreativeNotFound(): startTime: " + adInfo.getOrderStartTime()
                + ", creativeUrl: " + creativeUrl + ", creativeState: " + creativeState);

        // A missing downloadState is treated the same as state 0.
        if (null == creativeState || 0 == creativeState) {
            pingbackController.addStatisticsPingback("notDownloadYet",
                    adInfo, cupidContext, extraContent);
        } else if (1 == creativeState) {
            pingbackController.addStatisticsPingback("creativeDeleted",
                    adInfo, cupidContext, extraContent);
        } else if (2 == creativeState) {
            pingbackController.addStatisticsPingback("netNotAllowed",
                    adInfo, cupidContext, extraContent);
        } else if (3 == creativeState) {
            pingbackController.addStatisticsPingback("downloadFailed",
                    adInfo, cupidContext, extraContent);
        } else if (4 == creativeState) {
            // the download has been started but not finished yet
            extraContent.put("downLoadStart", "true");
            pingbackController.addStatisticsPingback("notDownloadYet",
                    adInfo, cupidContext, extraContent);
        }
    }

    /**
     * Chooses the pingback from the stored server state: 39 gives "outOfValidPeriod", and any
     * other value gives "noValidAdInfo".
     */
    public void onWithNoAd(CupidContext cupidContext, String noAdMsg) {

        int errorCode = SharedPreferenceManager.getInstance().getServerState();
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
        Logger.d("onWithNoAd(): serverState: " + errorCode + ", reqServerTime: " + reqServerTime);
        Map<String, String> extraContent = new HashMap<>();
        extraContent.put("req_server_time", String.valueOf(reqServerTime));

        try {
            // The message is URL-encoded as UTF-8 before it is stored, so "no ad" becomes "no+ad".
            // If encoding throws, the unencoded value is kept.
            noAdMsg = URLEncoder.encode(noAdMsg, "UTF-8");
        } catch (Exception e) {
            Logger.e("onWithNoAd():", e);
        }

        extraContent.put("errorMessage", noAdMsg);

        if (39 == errorCode) {
            pingbackController.addStatisticsPingback("outOfValidPeriod",
                    null, cupidContext, extraContent);
        } else {
            pingbackController.addStatisticsPingback("noValidAdInfo",
                    null, cupidContext, extraContent);
        }
    }

    /**
     * Chooses the pingback from the stored server state alone: 33 gives "adMixerTimeout", 34 gives
     * "adMixerError", and any other value gives "debugInfoDeleted". No message field is added.
     */
    public void onWithNoAdServerData(CupidContext cupidContext) {

        // server status
        int errorCode = SharedPreferenceManager.getInstance().getServerState();
        long reqServerTime = SharedPreferenceManager.getInstance().getReqServerTime();
        Logger.d("onWithNoAdServerData(): serverState: " + errorCode + ", reqServerTime: " + reqServerTime);
        Map<String, String> extraContent = new HashMap<>();
        extraContent.put("req_server_time", String.valueOf(reqServerTime));

        if (33 == errorCode) {
            pingbackController.addStatisticsPingback("adMixerTimeout",
                    null, cupidContext, extraContent);

        } else if (34 == errorCode) {
            pingbackController.addStatisticsPingback("adMixerError",
                    null, cupidContext, extraContent);
        } else{
            pingbackController.addStatisticsPingback("debugInfoDeleted",
                    null, cupidContext, extraContent);
        }
    }

    /**
     * Picks the creative URL by render type. A null or empty creative map returns "". A missing
     * renderType counts as "image" and reads portraitUrl, and any other type reads dynamicUrl. For
     * example, {"renderType":"video","dynamicUrl":"u"} gives "u". The result is null when the
     * chosen key is absent.
     */
    private String getBootScreenCreativeUrl(AdInfo adInfo) {

        Map<String, Object> creativeObject = adInfo.getCreativeObject();

        String creativeUrl= "";

        if (creativeObject != null && !creativeObject.isEmpty()) {
            try {
                // A non-String value under these keys throws ClassCastException, which the catch
                // logs, leaving the "" default.
                String renderType = (String)creativeObject.get("renderType");
                if(renderType == null)
                    renderType = "image";
                creativeUrl = (renderType.equals("image") ?
                        (String)creativeObject.get("portraitUrl") : (String)creativeObject.get("dynamicUrl"));// maybe null

            } catch (Exception e) {
                Logger.e("getBootScreenCreativeUrl(): ", e);
            }
        }

        return creativeUrl;
    }
}
