package com.velreren.zt.live.player.masklayer.bean;

/**
 * The plain player with no mask: no controller is registered for NORMAL, so showing it clears
 * the mask layer.
 */
public class MaskNormalBean implements MaskBean {
    @Override
    public int getMaskType() {
        return MaskBean.NORMAL;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
