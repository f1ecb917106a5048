package com.velreren.zt.live.room.bean.liveroom.gift;

import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.bean.StarInfo;

import java.util.ArrayList;

/**
 * The room's gifts and stars in the gift panel's form; defaultGifts: the default gift ids joined
 * with commas.
 */
public class GiftDataContainer {
    private ArrayList<GiftInfo> ztGiftInfos;
    private ArrayList<StarInfo> ztStarInfos;
    private String defaultGifts;

    public ArrayList<GiftInfo> getZtGiftInfos() {
        return ztGiftInfos;
    }

    public void setZtGiftInfos(ArrayList<GiftInfo> ztGiftInfos) {
        this.ztGiftInfos = ztGiftInfos;
    }

    public ArrayList<StarInfo> getZtStarInfos() {
        return ztStarInfos;
    }

    public void setZtStarInfos(ArrayList<StarInfo> ztStarInfos) {
        this.ztStarInfos = ztStarInfos;
    }

    public String getDefaultGifts() {
        return defaultGifts;
    }

    public void setDefaultGifts(String defaultGifts) {
        this.defaultGifts = defaultGifts;
    }
}
