package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DownloadFailedState extends BasePluginState {

    public DownloadFailedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_DOWNLOAD_FAILED);
    }

    @Override
    public String getName() {
        return "DownloadFailedState";
    }

    @Override
    public boolean canDownload(String reason) {
        return !"auto download".equals(reason) || mOnLineInstance.allowedDownloadAutomatic();
    }
}
