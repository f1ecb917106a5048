package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DownloadedState extends BasePluginState {

    public DownloadedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_DOWNLOADED);
    }

    @Override
    public String getName() {
        return "DownloadedState";
    }

    @Override
    public int canInstallExt(String reason) {
        if (!isPluginFileReady()) {
            // The file went away: the plugin is to be downloaded again.
            mOnLineInstance.switchToOriginalState("downloaded plugin file missing");
            return INSTALL_FILE_MISSING;
        }
        if (mOnLineInstance.getHigherVersionInstalledInstance() != null) {
            return INSTALL_REFUSED;
        }
        return INSTALL_OK;
    }

    @Override
    public boolean canReliedUponDownloaded(String reason) {
        return true;
    }

    @Override
    public void downloaded(String reason, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadedState(reason, downloadObject);
    }
}
