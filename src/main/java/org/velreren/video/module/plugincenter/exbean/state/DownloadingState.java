package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class DownloadingState extends BasePluginState {

    public DownloadingState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_DOWNLOADING);
    }

    @Override
    public String getName() {
        return "DownloadingState";
    }

    @Override
    public boolean canPauseDownload(String reason) {
        return true;
    }

    @Override
    public void downloading(String reason, PluginDownloadObject downloadObject) {
        // Progress of the running download.
        mOnLineInstance.switchToDownloadingState(reason, downloadObject);
    }

    @Override
    public void downloadPaused(String reason, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadPausedState(reason, downloadObject);
    }

    @Override
    public void downloaded(String reason, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadedState(reason, downloadObject);
    }

    @Override
    public void downloadFailed(String reason, PluginDownloadObject downloadObject) {
        mOnLineInstance.switchToDownloadFailedState(reason, downloadObject);
    }

    @Override
    public boolean onRestore() {
        // The download stopped with the app: it can go on from where it was.
        if (mOnLineInstance.mPluginDownloadObject != null) {
            mOnLineInstance.switchToDownloadPausedState(EVENT_FALLBACK, mOnLineInstance.mPluginDownloadObject);
        } else {
            mOnLineInstance.switchToOriginalState(EVENT_FALLBACK);
        }
        return true;
    }
}
