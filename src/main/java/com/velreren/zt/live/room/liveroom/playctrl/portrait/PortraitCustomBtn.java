package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

/**
 * The portrait-full custom button a room adds in place of the base's TimeShiftBtn, in the same
 * slot: back to the live moment (a reading), set the given distance in pixels above the bottom
 * (the base's sits 60 dp up).
 */
public class PortraitCustomBtn extends TimeShiftBtn {
    private final int bottomMargin;

    public PortraitCustomBtn(int order, int bottomMargin) {
        super(order);
        this.bottomMargin = bottomMargin;
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        IPlayerBtn.LayoutInfo info = super.createLayoutInfo();
        info.getLayoutParams().bottomMargin = bottomMargin;
        return info;
    }
}
