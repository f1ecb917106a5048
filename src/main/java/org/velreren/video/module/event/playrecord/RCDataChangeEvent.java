package org.velreren.video.module.event.playrecord;

import org.velreren.video.module.playrecord.exbean.RC;

/**
 * Posted when the play record of an episode changed (synced from the server or another screen),
 * so that a player showing that episode can move to the recorded position.
 */
public class RCDataChangeEvent {
    private final String tvId;
    private final RC rc;

    public RCDataChangeEvent(String tvId, RC rc) {
        this.tvId = tvId;
        this.rc = rc;
    }

    public String getTvId() {
        return tvId;
    }

    public RC getRC() {
        return rc;
    }
}
