/*
 * PluginBaseAction subclass whose exit and start hooks do nothing, so it adds no behavior to the
 * base class.
 */
package org.velreren.android.plugin.common;

import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.ipc.IPCBean;

public class PluginDebugEnvironmentAction extends PluginBaseAction {

    @Override
    protected void doExit() {
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
    }

}
