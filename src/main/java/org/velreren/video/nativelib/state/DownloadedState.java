package org.velreren.video.nativelib.state;

import org.velreren.video.nativelib.model.SoSource;

/**
 * A source's state, downloaded: the archive is on this device and can be installed.
 */
public class DownloadedState extends AbstractState {
    public DownloadedState(SoSource source, String reason) {
        super(source, reason);
    }

    @Override
    public boolean canInstall(String installHint) {
        return source.isArchiveReady();
    }

    @Override
    public String getName() {
        return "downloaded";
    }
}
