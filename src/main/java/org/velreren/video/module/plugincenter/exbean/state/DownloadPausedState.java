package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DownloadPausedState extends BasePluginState {

    public DownloadPausedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_DOWNLOAD_PAUSED);
    }

    @Override
    public String getName() {
        return "DownloadPausedState";
    }

    @Override
    public boolean canDownload(String reason) {
        return true;
    }

    @Override
    public void downloadFailed(String reason, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadFailedState(reason, downloadObject);
    }
}
