package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class InstalledState extends BasePluginState {

    public InstalledState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_INSTALLED);
    }

    @Override
    public String getName() {
        return "InstalledState";
    }

    @Override
    public boolean canLaunch(String reason) {
        return true;
    }

    @Override
    public boolean canUninstall(String reason) {
        return true;
    }

    @Override
    public boolean canReliedUponDownloaded(String reason) {
        return true;
    }

    @Override
    public boolean canReliedUponInstalled(String reason) {
        return true;
    }

    @Override
    public void installed(String reason) {
        // Installed again (an update of the same version, or a restore).
        mOnLineInstance.switchToInstalledState(reason);
    }

    @Override
    public void uninstalled(String reason) {
        // A higher version of the plugin was uninstalled, and this one with it.
        mOnLineInstance.switchToUninstalledState(reason);
    }

    @Override
    public void handlePluginException(String msg) {
        super.handlePluginException(msg);
        // The installed files no longer run: the plugin is installed again from its file, or
        // downloaded again when the file is gone.
        mOnLineInstance.switchToInstallFailedState("plugin exception: " + msg);
    }
}
