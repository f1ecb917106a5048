package com.iqiyi.danmaku.statistics;

import com.iqiyi.pushsdk.log.DebugLog;

import org.teldetix.video.statistics.PingbackController;

import java.util.HashMap;

/**
 * The danmaku's pingbacks go out through the player's pingback adapter, under the player's type
 * of the same endpoint. PAOPAO and OUTSITE have no endpoint there, so those are not sent.
 */
public class DefaultPingbackAdapter extends AbstractPingbackAdapter {

    @Override
    public void sendPingback(PingbackUrlType type, HashMap<String, String> paramBase) {
        org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType playerType = toPlayerType(type);
        if (playerType == null) {
            DebugLog.log("DanmakuPingbackController", "no endpoint for pingback type ", type);
            return;
        }
        PingbackController.getAdapter().sendPingback(playerType, paramBase);
    }

    static org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType toPlayerType(PingbackUrlType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case LONGYUAN:
                return org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType.LONGYUAN;
            case RECOMMEND:
                return org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType.RECOMMEND;
            case LONGYUAN_ALT:
                return org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT;
            case CAST:
                return org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType.CAST;
            case PLAY_ERROR:
                return org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType.PLAY_ERROR;
            case DOWNLOAD_OR_SHARE_PINGBACK_URL:
                return org.teldetix.video.statistics.AbstractPingbackAdapter.PingbackUrlType.LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL;
            default:
                return null;
        }
    }
}
