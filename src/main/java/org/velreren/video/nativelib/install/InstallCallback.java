package org.velreren.video.nativelib.install;

import org.velreren.video.nativelib.model.SoSource;

/**
 * Told how an install of a source ended.
 */
public interface InstallCallback {
    void onFailed(SoSource source, InstallResult install);

    void onSuccess(SoSource source);
}
