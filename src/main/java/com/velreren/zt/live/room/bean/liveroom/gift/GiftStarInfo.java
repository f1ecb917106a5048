package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.List;

/** The room's gifts and the stars they may be sent to. */
public class GiftStarInfo {
    private List<GiftInfo> giftInfos;
    private List<StarInfo> starInfos;

    public List<GiftInfo> getGiftInfos() {
        return giftInfos;
    }

    public List<StarInfo> getStarInfos() {
        return starInfos;
    }
}
