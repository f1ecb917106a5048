package com.velreren.zt.live.room.liveroom.tab.introduce;

import com.velreren.zt.live.room.utils.Analytics;

/** The introduce tab's click pingbacks (page, block and seat names: readings). */
public class IntroduceTracker {
    private static final String RPAGE = "half_screen";

    public static void trackMoreNoticeClick() {
        Analytics.sendClickPingback(new Analytics.PingbackBuilder(RPAGE).setBlock("streamer").setRseat("more_subscription").build());
    }

    /** A (un)subscription of a show in the block at its 1-based rank (0: the room's own show). */
    public static void trackSubscribeClick(boolean subscribe, String block, int rank, String qpId) {
        Analytics.sendClickPingback(new Analytics.PingbackBuilder(RPAGE).setBlock(block)
                .setRseat(subscribe ? "subscribe" : "unsubscribe").setPosition(rank).put("qpid", qpId).build());
    }

    public static void trackShareClick() {
        Analytics.sendClickPingback(new Analytics.PingbackBuilder(RPAGE).setBlock("streamer").setRseat("share").build());
    }
}
