package org.velreren.android.coreplayer.utils;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.qytraffic.basewrapper.NetworkStatus;

import org.teldetix.video.net.NetworkHelper2;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.context.QyContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Data-traffic statistics of the player: on a mobile network each action that moves data (the
 * core's load, resume, sleep and wake-up, and the user's answers to the network tips) is reported
 * as a data event, as TrafficStatisticsController reports played stretches. On Wi-Fi or with no
 * network nothing is sent.
 */
public class PlayerTrafficeTool {
    private static final String TAG = "{PlayerTrafficeTool}";

    private PlayerTrafficeTool() {
    }

    /** An action of the player core (startLoad, stopLoad, resume, sleep, wakeup) for a video. */
    public static void deliverJniActionTrafficeStatistics(String tvId, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("r", tvId == null ? "" : tvId);
        params.put("action", action);
        deliver("data_jni_action", params);
    }

    /** A user's action on a page (rpage) about the network, e.g. "pl_network_layer_wifi". */
    public static void deliverUserActionTrafficeStatistics(String rpage, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("rpage", rpage == null ? "" : rpage);
        params.put("rseat", action);
        deliver("data_user_action", params);
    }

    private static void deliver(String ct, Map<String, String> params) {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return;
        }
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
        if (status == null || status == NetworkStatus.WIFI || status == NetworkStatus.OFF) {
            return;
        }
        params.put("isdcdu", NetworkHelper2.getDcduFlag(context));
        PlayerLog.logDebugFormatted("PLAY_SDK_TRAFFIC", TAG, " deliver ", ct, " ", params);
        PingbackMaker.evt(ct, params).send();
    }
}
