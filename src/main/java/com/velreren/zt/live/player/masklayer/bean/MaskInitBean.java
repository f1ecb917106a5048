/*
 * Marks the INIT mask; it carries no data and has priority 0.
 */
package com.velreren.zt.live.player.masklayer.bean;

public class MaskInitBean implements MaskBean {
    @Override
    public int getMaskType() {
        return MaskBean.INIT;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
