package com.velreren.zt.live.room.liveroom.playctrl.mask;

import com.velreren.zt.live.player.masklayer.bean.MaskBean;

/**
 * The anchor's warning mask (the room's custom mask type, shown by WarningMaskController).
 */
public class AnchorWarningMaskBean implements MaskBean {
    @Override
    public int getMaskType() {
        return MaskBean.CUSTOM;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
