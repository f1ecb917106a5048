package com.velreren.zt.live.room.bean.liveroom;

import com.velreren.zt.live.room.chat.MultiLayout;

import java.util.List;

/** How the room plays its stream. */
public class PlayInfo {
    /** The stream's screen type: "1" and "2" are the portrait-full streams (see LiveRoomDataManager.mapScreenType). */
    private String screenType;
    private List<MultiLayout> layouts;
    /** 1 or 2: the room has channels (several streams) to choose from. */
    private int showMulti;
    private boolean wmFlag;
    /** Where the water mark stands (WaterMarkController's position). */
    private int wmShowCode;
    private String wmImageUrl;
    private boolean showAd;
    private long bufferSize;
    private boolean canReplay;

    public boolean isPortraitFullType() {
        return "1".equals(screenType) || "2".equals(screenType);
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public List<MultiLayout> getLayouts() {
        return layouts;
    }

    public void setLayouts(List<MultiLayout> layouts) {
        this.layouts = layouts;
    }

    public int getShowMulti() {
        return showMulti;
    }

    public boolean isMultiShow() {
        return showMulti == 1 || showMulti == 2;
    }

    public boolean isWmFlag() {
        return wmFlag;
    }

    public int getWmShowCode() {
        return wmShowCode;
    }

    public String getWmImageUrl() {
        return wmImageUrl;
    }

    public boolean showAd() {
        return showAd;
    }

    public long getBufferSize() {
        return bufferSize;
    }

    public boolean canReplay() {
        return canReplay;
    }
}
