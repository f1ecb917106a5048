package com.velreren.zt.live.room.liveroom.tab.introduce;

import com.velreren.zt.live.room.utils.Analytics;

/** The show list panel's pingbacks (names: readings). */
public class MoreNoticeTracker {
    public static void trackShow() {
        Analytics.sendShowPingback(new Analytics.PingbackBuilder("half_screen").setBlock("more_subscription").build());
    }
}
