/*
 * Starts the lightning plugin. startPlugin overwrites the intent's component with a fixed entrance
 * service, adds the new-task flag, stores the package and intent in the IPC bean and submits the
 * bean to the IPC layer. getPkgName reports the same package name as the bean, and doExit does
 * nothing.
 */
package org.velreren.android.plugin.plugins.lightning;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class LightNingPluginAction extends PluginBaseAction {

    @Override
    protected void doExit() {
        //do nothing
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        intent.setComponent(new ComponentName("com.velreren.lightning", "com.velreren.lightning.plugin.EntranceService"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.lightning";
        bean.intent = intent;
        IPCPlugNative.getInstances().startPlugin(context, bean);
    }

    @Override
    protected String getPkgName() {
        return "com.velreren.lightning";
    }
}
