package com.velreren.zt.live.room.liveroom.tab.carousel;

/**
 * A carousel room's switch message (chat type 1017, subtype 1002): the video now playing.
 */
public class CarouselSwitchMsg {
    public CurrentVideo currentVideo;

    public static class CurrentVideo {
        public long videoQipuId;
    }
}
