package com.velreren.zt.live.room.bean.liveroom.gift;

import java.util.ArrayList;

/** The room's gifts and the stars they may be sent to. */
public class GiftStarInfo {
    private ArrayList<GiftInfo> giftInfos;
    private ArrayList<StarInfo> starInfos;
    /** The ids of the gifts of a star that names none. */
    private ArrayList<Long> defaultGifts;

    public ArrayList<GiftInfo> getGiftInfos() {
        return giftInfos;
    }

    public ArrayList<StarInfo> getStarInfos() {
        return starInfos;
    }

    public ArrayList<Long> getDefaultGifts() {
        return defaultGifts;
    }
}
