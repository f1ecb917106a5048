package org.velreren.video.nativelib.state;

import androidx.annotation.NonNull;

import org.velreren.video.nativelib.model.SoSource;

/**
 * The state of one library source: whether it may be installed now and whether it is installed.
 * The reason tells what moved the source into the state.
 */
public abstract class AbstractState {
    protected final SoSource source;
    protected final String reason;

    protected AbstractState(SoSource source, String reason) {
        this.source = source;
        this.reason = reason;
    }

    /** Whether the source can be installed now (its archive is on this device). */
    public boolean canInstall(String installHint) {
        return false;
    }

    /** Whether the source needs to be downloaded before it can be installed. */
    public boolean canDownload(String downloadHint) {
        return false;
    }

    public boolean isInstalled() {
        return false;
    }

    public abstract String getName();

    public String getReason() {
        return reason;
    }

    @NonNull
    @Override
    public String toString() {
        return getName() + "(" + reason + ")";
    }
}
