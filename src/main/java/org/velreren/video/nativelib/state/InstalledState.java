package org.velreren.video.nativelib.state;

import org.velreren.video.nativelib.model.SoSource;

/**
 * A source's state, installed: its libraries are in the install directory and can be loaded.
 */
public class InstalledState extends AbstractState {
    public InstalledState(SoSource source, String reason) {
        super(source, reason);
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

    @Override
    public String getName() {
        return "installed";
    }
}
