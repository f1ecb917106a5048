package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class OriginalState extends BasePluginState {

    public OriginalState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_ORIGINAL);
    }

    @Override
    public String getName() {
        return "OriginalState";
    }

    @Override
    public boolean canDownload(String reason) {
        return !"auto download".equals(reason) || mOnLineInstance.allowedDownloadAutomatic();
    }

    @Override
    public void downloaded(String reason, PluginDownloadObject downloadObject) {
        // A valid file already stands where the download would put it.
        mOnLineInstance.switchToDownloadedState(reason, downloadObject);
    }
}
