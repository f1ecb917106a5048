package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class InstallFailedState extends BasePluginState {

    public InstallFailedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_INSTALL_FAILED);
    }

    @Override
    public String getName() {
        return "InstallFailedState";
    }

    @Override
    public boolean canDownload(String reason) {
        return !"auto download".equals(reason) || mOnLineInstance.allowedDownloadAutomatic();
    }

    @Override
    public int canInstallExt(String reason) {
        if (!isPluginFileReady()) {
            return INSTALL_REFUSED;
        }
        return mOnLineInstance.getHigherVersionInstalledInstance() != null ? INSTALL_REFUSED : INSTALL_OK;
    }
}
