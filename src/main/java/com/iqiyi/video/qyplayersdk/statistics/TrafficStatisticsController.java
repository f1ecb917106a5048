/*
 * Tracks the traffic used by one play while the device is on a cellular network and reports it as
 * a "data_play" pingback. A begin event (type 200) opens a fresh DeliveryModel. An update event
 * (type 2200, key 58) sets its ispre flag. An end event (type 2300) sends it unless the last known
 * network was WIFI, then discards it. Network changes also drive the record: moving onto a mobile
 * network opens a new one, and moving from mobile to WIFI sends the open one and closes it. The
 * networkStatus field carries the last reported status between these calls.
 */
package com.iqiyi.video.qyplayersdk.statistics;

import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.statistics.event.EndPlayVideoExtStatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.StatisticsEvent;
import com.iqiyi.video.qyplayersdk.statistics.event.UpdateVVStatisticsEvent;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;
import java.util.HashMap;

import org.teldetix.video.net.NetworkHelper2;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.context.QyContext;

/**
 * Receives player statistics events and, separately, network changes. It holds at most one open
 * DeliveryModel at a time; null means no record is being collected.
 */
class TrafficStatisticsController implements PlayerEventListener {
    /**
     * 投送模型上报实体
     */
    private static final class DeliveryModel {
        String aid;
        String c1;
        String duration;
        String ht;
        String isdcdu;
        /**
         * ispre keeps its default "0" unless a key-58 update arrives while the record is open. The
         * other defaulted fields are overwritten when the pingback is built.
         */
        String ispre = "0";
        String isvideo2 = "0";
        String r = "";
        String sc1 = "";
        String sqpid = "";
        String tm = "0";

        @Override
        public String toString() {
            return "DeliveryModel{" +
                    "aid='" + aid + '\'' +
                    ", c1='" + c1 + '\'' +
                    ", duration='" + duration + '\'' +
                    ", ht='" + ht + '\'' +
                    ", isdcdu='" + isdcdu + '\'' +
                    ", ispre='" + ispre + '\'' +
                    ", isvideo2='" + isvideo2 + '\'' +
                    ", r='" + r + '\'' +
                    ", sc1='" + sc1 + '\'' +
                    ", sqpid='" + sqpid + '\'' +
                    ", tm='" + tm + '\'' +
                    '}';
        }
    }

    private final PlayerContext playerInfoProvider;
    private final PlayDurationRecord playbackInfoProvider;
    private DeliveryModel deliveryModel;
    private final StatisticsController eventSource;
    /**
     * Last status passed to onNetworkStatusChanged; it stays null until the first change is
     * reported.
     */
    private NetworkStatus networkStatus;

    TrafficStatisticsController(
            @NonNull final PlayerContext playerInfoProvider,
            @NonNull final PlayDurationRecord playbackInfoProvider,
            @NonNull final StatisticsController eventSource) {
        this.playerInfoProvider = playerInfoProvider;
        this.playbackInfoProvider = playbackInfoProvider;
        this.eventSource = eventSource;
    }

    /**
     * Fills the record from the given PlayerInfo just before sending, so the values reflect the
     * player at send time rather than at record creation. adDuration goes into duration and the
     * play time into tm. ispre is left as the update event stored it.
     */
    private void sendDeliveryPingback(DeliveryModel deliveryModel, PlayerInfo playerInfo, long adDuration, boolean isMovieStart, long duration) {
        if (deliveryModel == null) {
            return;
        }
        deliveryModel.aid = PlayerInfoUtils.getAlbumId(playerInfo);
        deliveryModel.c1 = String.valueOf(PlayerInfoUtils.getCid(playerInfo));
        deliveryModel.duration = String.valueOf(adDuration);
        deliveryModel.ht = playerInfo != null && playerInfo.getVideoInfo() != null ? playerInfo.getVideoInfo().getHt() : "";
        deliveryModel.isdcdu = NetworkHelper2.getDcduFlag(QyContext.getAppContext());
        deliveryModel.isvideo2 = isMovieStart ? "1" : "0";
        deliveryModel.r = PlayerInfoUtils.getTvId(playerInfo);
        // sc1 and sqpid mirror c1 and r, so they repeat the category and tv id.
        deliveryModel.sc1 = deliveryModel.c1;
        deliveryModel.sqpid = deliveryModel.r;
        deliveryModel.tm = String.valueOf(duration);

        PlayerLog.logDebugFormatted("PlayerTrafficStatisticsController", " sendPingback deliveryModel = ", deliveryModel);
        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "data_play");
        map.put("aid", deliveryModel.aid);
        map.put("c1", deliveryModel.c1);
        map.put("duration", deliveryModel.duration);
        map.put("ht", deliveryModel.ht);
        map.put("isdcdu", deliveryModel.isdcdu);
        map.put("ispre", deliveryModel.ispre);
        map.put("isvideo2", deliveryModel.isvideo2);
        map.put("r", deliveryModel.r);
        map.put("sc1", deliveryModel.sc1);
        map.put("sqpid", deliveryModel.sqpid);
        map.put("tm", deliveryModel.tm);
        map.put("t", "11");

        // Posted as a single request that bypasses batching.
        PingbackMaker.custom("http://pingback.example/evt", map, false)
                .usePostMethod()
                .disableBatch()
                .send();
    }

    /**
     * Sends only while a record is open, the last known network is not WIFI, and the event carries
     * PlayerInfo with VideoInfo. The record is discarded afterwards whether or not anything was
     * sent.
     */
    void onEndPlayVideo(EndPlayVideoExtStatisticsEvent event) {
        //上报数据
        PlayerLog.logDebugFormatted("PlayerTrafficStatisticsController", " onEndPlayVideo mCurrentNetworkStatus = ", networkStatus);
        // A null status, meaning no network change was ever reported, counts as mobile here,
        // unlike isMobileNetwork, which returns false for null.
        boolean isMobileNetwork = (networkStatus != NetworkStatus.WIFI);
        if (deliveryModel != null && isMobileNetwork && event != null) {
            final PlayerInfo playerInfo = event.getPlayerInfo();
            if (playerInfo != null) {
                PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                if (videoInfo != null) {
                    // The duration string is read as seconds and scaled to milliseconds: "120"
                    // gives 120000, and an unparseable or absent value gives 0.
                    long adDuration = StringParser.toLong(videoInfo.getDuration(), 0L) * 1000L;
                    boolean isMovieStart = event.isMovieStarted();
                    long currentPosition = event.getRealPlayDuration();
                    sendDeliveryPingback(deliveryModel, playerInfo, adDuration, isMovieStart, currentPosition);
                }
            }
        }
        deliveryModel = null;
    }

    void onBeginPlayVideo() {
        //新建数据推送统计器
        PlayerLog.logDebug("PlayerTrafficStatisticsController", " onBeginPlayVideo ");
        // Replaces any record still open without sending it.
        deliveryModel = new DeliveryModel();

    }

    @Override
    public void onStatisticsEvent(StatisticsEvent event) {
        switch (event.getType()) {
            case 200: {
                onBeginPlayVideo();
                break;
            }
            case 2300: {
                onEndPlayVideo((EndPlayVideoExtStatisticsEvent) event);
                break;
            }
            case 2200: {
                UpdateVVStatisticsEvent e = (UpdateVVStatisticsEvent) event;
                int key = e.getKey();
                // A key-58 value is dropped if no record is open.
                if (key == 58 && deliveryModel != null) {
                    String ispre = e.getValue();
                    deliveryModel.ispre = ispre;
                    PlayerLog.logDebugFormatted("PlayerTrafficStatisticsController", " update ispre = ", ispre);
                }
                break;
            }
        }
    }

    /**
     * Moving to mobile always opens a fresh record, so a switch between two mobile generations
     * discards the open one unsent. Moving to WIFI sends the open record only if the previous
     * status was mobile, then closes it. Any other status leaves the record unchanged. The new
     * status is stored in every case.
     */
    public void onNetworkStatusChanged(NetworkStatus currentNetworkStatus) {
        PlayerLog.logDebugFormatted("PlayerTrafficStatisticsController", " onNetWorkStatusChange networkStatus = ", currentNetworkStatus);
        if (isMobileNetwork(currentNetworkStatus)) {
            deliveryModel = new DeliveryModel();
        } else if (currentNetworkStatus == NetworkStatus.WIFI) {
            if (deliveryModel != null && isMobileNetwork(networkStatus)) {
                String vvIsAd = eventSource.getVvFieldById(22);
                // VV field 22 equal to "1" becomes the isvideo2 flag; any other value, including
                // null, gives false.
                boolean isMovieStart = StringUtils.equals(vvIsAd, "1");
                // Duration and play time come from the player context and duration record as they
                // stand at the moment of the switch.
                sendDeliveryPingback(deliveryModel, playerInfoProvider.getPlayerInfo(), playerInfoProvider.getDuration(), isMovieStart, playbackInfoProvider.getMovieDuration());
            }
            deliveryModel = null;
        }
        networkStatus = currentNetworkStatus;

    }

    /**
     * True only for the 2G, 3G, 4G and 5G statuses; null and every other value give false.
     */
    private boolean isMobileNetwork(NetworkStatus currentNetworkStatus) {
        if (currentNetworkStatus == null) {
            return false;
        }
        return currentNetworkStatus == NetworkStatus.MOBILE_2G || currentNetworkStatus == NetworkStatus.MOBILE_3G ||
                currentNetworkStatus == NetworkStatus.MOBILE_4G || currentNetworkStatus == NetworkStatus.MOBILE_5G;
    }
}
