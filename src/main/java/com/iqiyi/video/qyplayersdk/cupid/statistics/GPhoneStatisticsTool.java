package com.iqiyi.video.qyplayersdk.cupid.statistics;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

import java.util.HashMap;

/**
 * The phone's ad view statistics: each goes through the current pingback adapter as a LONGYUAN
 * pingback, a click (t=20) or a show (t=21), of the full player in landscape and the half player
 * in portrait (the view-point ads show only in landscape).
 */
public class GPhoneStatisticsTool implements IPlayerStatisticsTool {

    @Override
    public void onStatisticViewPointAdBuyClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY);
        params.put("block", "view_point_ad");
        params.put("rseat", "buy");
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }
    @Override
    public void onStatisticShowLandAd() {
        send("21", SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY, "ad", null);
    }

    @Override
    public void onStatisticShowPortraitAd(String channelId, String albumId, String tvId) {
        HashMap<String, String> params = params("21", SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY, "ad", null);
        params.put("c1", channelId);
        params.put("aid", albumId);
        params.put("qpid", tvId);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    @Override
    public void onStatisticsClickAdContent(boolean isLandscape, int type) {
        send("20", rpage(isLandscape), "ad", "ad_content_" + type);
    }

    @Override
    public void onStatisticAdVolumeButtonClick(boolean isLandscape, boolean mute, int type) {
        send("20", rpage(isLandscape), "ad", mute ? "ad_mute" : "ad_volume");
    }

    @Override
    public void onStatisticPlayPauseClick(boolean isLandscape) {
        send("20", rpage(isLandscape), "ad", "ad_play_pause");
    }

    private static String rpage(boolean isLandscape) {
        return isLandscape ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY;
    }

    private static HashMap<String, String> params(String t, String rpage, String block, String rseat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", t);
        params.put("rpage", rpage);
        params.put("block", block);
        if (rseat != null) {
            params.put("rseat", rseat);
        }
        return params;
    }

    private static void send(String t, String rpage, String block, String rseat) {
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN,
                params(t, rpage, block, rseat));
    }
}
