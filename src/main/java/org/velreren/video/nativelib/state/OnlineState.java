package org.velreren.video.nativelib.state;

import org.velreren.video.nativelib.model.SoSource;

/**
 * A source's state, online: known from the list, not downloaded yet.
 */
public class OnlineState extends AbstractState {
    public OnlineState(SoSource source, String reason) {
        super(source, reason);
    }

    @Override
    public boolean canDownload(String downloadHint) {
        return true;
    }

    @Override
    public String getName() {
        return "online";
    }
}
