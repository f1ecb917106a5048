package com.velreren.zt.live.room.bean;

/** Which functions a live room opened by the host shows; all off unless the host turns them on. */
public class FucSwitcher {
    private boolean fucSwitcher_danmaku;
    private boolean fucSwitcher_BackPlay;
    private boolean fucSwitcher_GiftModule;
    private boolean fucSwitcher_ShareBtn;

    public boolean isFucSwitcher_danmaku() {
        return fucSwitcher_danmaku;
    }

    public FucSwitcher setFucSwitcher_danmaku(boolean on) {
        fucSwitcher_danmaku = on;
        return this;
    }

    public boolean isFucSwitcher_BackPlay() {
        return fucSwitcher_BackPlay;
    }

    public boolean isFucSwitcher_GiftModule() {
        return fucSwitcher_GiftModule;
    }

    public boolean isFucSwitcher_ShareBtn() {
        return fucSwitcher_ShareBtn;
    }
}
