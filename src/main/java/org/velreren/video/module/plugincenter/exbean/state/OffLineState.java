package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class OffLineState extends BasePluginState {

    public OffLineState(OnLineInstance onLineInstance, String reason) {
        super(onLineInstance, reason, LEVEL_OFFLINE);
    }

    @Override
    public String getName() {
        return "OffLineState";
    }

    @Override
    public boolean canOffLine(String reason) {
        return false;
    }

    @Override
    public boolean canOnLine() {
        return true;
    }

    @Override
    public boolean canReliedUponDownload(String reason) {
        return false;
    }

    @Override
    public boolean canReliedUponInstall(String reason) {
        return false;
    }

    @Override
    public void onLine(String reason) {
        mOnLineInstance.switchToOriginalState(reason);
    }

    @Override
    public void uninstalled(String reason) {
        // The offline plugin was removed from the device; it stays offline.
        mOnLineInstance.mPluginState.mStateReason = reason;
    }

    @Override
    public void uninstallFailed(String reason) {
        mOnLineInstance.mPluginState.mStateReason = reason;
    }

    @Override
    public OnLineInstance update(OnLineInstance newInstance) {
        // Data of an offline plugin is not taken; it comes back through onLine first.
        return null;
    }
}
