/*
 * Marks the NETWORK mask; it carries no data and has priority 0.
 */
package com.velreren.zt.live.player.masklayer.bean;

public class MaskNetWorkBean implements MaskBean {
    @Override
    public int getMaskType() {
        return MaskBean.NETWORK;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
