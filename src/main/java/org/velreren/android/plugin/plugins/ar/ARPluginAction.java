/*
 * Launches a fixed component in another package by pointing the caller's intent at it, recording
 * that package and the intent in the IPC bean, and passing both to IPCPlugNative. getPkgName
 * reports the same package, and exit does no cleanup.
 */
package org.velreren.android.plugin.plugins.ar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class ARPluginAction extends PluginBaseAction
{

    private static final String AR_PACKNAME = "com.iqiyi.android.ar";
    private static final String AR_CLASS_NAME = "com.iqiyi.android.ar.activity.PermissionActivity";

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean ipcBean)
    {
        intent.setComponent(new ComponentName(AR_PACKNAME, AR_CLASS_NAME));
        // Android requires this flag to start an activity from a context that may not be an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ipcBean.pakName = AR_PACKNAME;
        ipcBean.intent = intent;

        IPCPlugNative.getInstances().startPlugin(context, ipcBean);
    }

    @Override
    protected void doExit()
    {
    }

    @Override
    protected String getPkgName()
    {
        return AR_PACKNAME;
    }
}
