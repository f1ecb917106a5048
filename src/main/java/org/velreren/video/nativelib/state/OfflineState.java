package org.velreren.video.nativelib.state;

import org.velreren.video.nativelib.model.SoSource;

/**
 * A source's state, offline: taken off the list or not compatible with this device; never installed.
 */
public class OfflineState extends AbstractState {
    public OfflineState(SoSource source, String reason) {
        super(source, reason);
    }

    @Override
    public String getName() {
        return "offline";
    }
}
