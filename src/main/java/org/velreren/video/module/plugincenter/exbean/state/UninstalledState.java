package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class UninstalledState extends BasePluginState {

    public UninstalledState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_UNINSTALLED);
    }

    @Override
    public String getName() {
        return "UninstalledState";
    }

    @Override
    public boolean canDownload(String reason) {
        return !"auto download".equals(reason) || mOnLineInstance.allowedDownloadAutomatic();
    }
}
