/*
 * Starts the passport plugin through the IPC layer, using the same package name that getPkgName
 * reports. doExit does nothing.
 */
package org.velreren.android.plugin.plugins.passport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class PassportPluginAction extends PluginBaseAction {

    @Override
    protected void doExit() {
        //do nothing
    }

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        // A component the caller has already set is kept, so the caller can target any component.
        // Only when none is set does it fall back to the plugin's main activity.
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            componentName = new ComponentName("com.velreren.passport.plugin", "com.velreren.passport.plugin.MainActivity");
        }
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package name is fixed, even when the caller's component names another package.
        bean.pakName = "com.velreren.passport.plugin";
        bean.intent = intent;
        IPCPlugNative.getInstances().startPlugin(context, bean);
    }

    @Override
    protected String getPkgName() {
        return "com.velreren.passport.plugin";
    }
}
