package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class UninstallingState extends BasePluginState {

    public UninstallingState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_UNINSTALLING);
    }

    @Override
    public String getName() {
        return "UninstallingState";
    }

    @Override
    public boolean canOffLine(String reason) {
        return false;
    }

    @Override
    public void uninstalled(String reason) {
        mOnLineInstance.switchToUninstalledState(reason);
    }

    @Override
    public void uninstallFailed(String reason) {
        mOnLineInstance.switchToUninstallFailedState(reason);
    }

    @Override
    public boolean onRestore() {
        // The uninstall stopped with the app: the plugin is still installed.
        mOnLineInstance.switchToInstalledState(EVENT_FALLBACK);
        return true;
    }
}
