package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class InstallingState extends BasePluginState {

    public InstallingState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_INSTALLING);
    }

    @Override
    public String getName() {
        return "InstallingState";
    }

    @Override
    public boolean canOffLine(String reason) {
        return false;
    }

    @Override
    public boolean canReliedUponDownloaded(String reason) {
        return true;
    }

    @Override
    public void installed(String reason) {
        mOnLineInstance.switchToInstalledState(reason);
    }

    @Override
    public void installFailed(String reason) {
        mOnLineInstance.switchToInstallFailedState(reason);
    }

    @Override
    public boolean onRestore() {
        // The install stopped with the app: the downloaded file is installed again.
        if (isPluginFileReady()) {
            mOnLineInstance.switchToDownloadedState(EVENT_FALLBACK, mOnLineInstance.mPluginDownloadObject);
        } else {
            mOnLineInstance.switchToOriginalState(EVENT_FALLBACK);
        }
        return true;
    }
}
