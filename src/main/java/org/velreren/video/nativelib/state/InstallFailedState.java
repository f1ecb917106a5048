package org.velreren.video.nativelib.state;

import org.velreren.video.nativelib.model.SoSource;

/**
 * A source's state, install failed: the archive could not be unpacked; it is installed again on request.
 */
public class InstallFailedState extends AbstractState {
    public InstallFailedState(SoSource source, String reason) {
        super(source, reason);
    }

    @Override
    public boolean canInstall(String installHint) {
        return source.isArchiveReady();
    }

    @Override
    public boolean canDownload(String downloadHint) {
        return !source.isArchiveReady();
    }

    @Override
    public String getName() {
        return "install failed";
    }
}
