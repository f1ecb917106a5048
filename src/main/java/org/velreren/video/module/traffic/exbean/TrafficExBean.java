package org.velreren.video.module.traffic.exbean;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Request to the traffic (free data plan) module: the action number alone.
 */
public class TrafficExBean extends ModuleBean {

    /** Module bits of the traffic module's actions. */
    public static final int MODULE_ID = 0x2800000;

    public TrafficExBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : (action | MODULE_ID);
    }

    public static TrafficExBean obtain(int action) {
        return new TrafficExBean(action);
    }
}
