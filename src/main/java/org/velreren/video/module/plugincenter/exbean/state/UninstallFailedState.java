package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class UninstallFailedState extends BasePluginState {

    public UninstallFailedState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_UNINSTALL_FAILED);
    }

    @Override
    public String getName() {
        return "UninstallFailedState";
    }

    @Override
    public boolean canUninstall(String reason) {
        return true;
    }

    @Override
    public boolean canLaunch(String reason) {
        return true;
    }

    @Override
    public boolean canReliedUponInstalled(String reason) {
        return true;
    }

    @Override
    public boolean canReliedUponDownloaded(String reason) {
        return true;
    }
}
