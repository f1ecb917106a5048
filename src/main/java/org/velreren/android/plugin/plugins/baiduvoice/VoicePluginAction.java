/*
 * Starts the voice module by aiming the caller's intent at a fixed component in its package,
 * storing that package and the intent in the IPC bean, and passing them to IPCPlugNative.
 * getPkgName returns the same package, and exit does nothing.
 */
package org.velreren.android.plugin.plugins.baiduvoice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class VoicePluginAction extends PluginBaseAction
{

    private static final String VOICE_PLUGIN_PACKNAME = "com.velreren.module.voice";
    private static final String VOICE_PLUGIN_CLASS_NAME = "org.velreren.android.commonphonepad.BDVoiceEntryService";

    @Override
    public void startPlugin(Context context, Intent intent, IPCBean ipcBean)
    {
        intent.setComponent(new ComponentName(VOICE_PLUGIN_PACKNAME, VOICE_PLUGIN_CLASS_NAME));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This is the same constant that getPkgName returns, so both stay in step if the package
        // changes.
        ipcBean.pakName = VOICE_PLUGIN_PACKNAME;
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
        return VOICE_PLUGIN_PACKNAME;
    }
}
