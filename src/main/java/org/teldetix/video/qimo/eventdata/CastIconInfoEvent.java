package org.teldetix.video.qimo.eventdata;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * Asks the casting module about the cast icon of a screen (101 on show, 102 on hide).
 */
public class CastIconInfoEvent extends BaseEventBusMessageEvent<CastIconInfoEvent> {
    private final int action;
    private final String callerPackageName;

    public CastIconInfoEvent(int action, String callerPackageName) {
        this.action = action;
        this.callerPackageName = callerPackageName;
    }

    public int getAction() {
        return action;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }
}
