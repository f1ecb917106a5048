/*
 * Starts the debug center plugin. The static entry builds an Intent with the plugin_id extra and
 * the main-activity component, then passes it with a new empty IPCBean to PluginStarter. The
 * instance override sets up a given Intent and IPCBean and hands them to IPCPlugNative.
 */
package org.velreren.android.plugin.plugins.debugcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;

public class DebugCenterPluginAction extends PluginBaseAction
{
	

	@Override
	protected void doExit() 
	{
	}

	@Override
	public void startPlugin(Context context , Intent spData , org.velreren.android.plugin.ipc.IPCBean spIPCData)
	{
		// Any component the caller set is replaced. This always targets the main activity of
		// com.velreren.debugcenter.
		spData.setComponent(new ComponentName("com.velreren.debugcenter", "com.velreren.debugcenter.DebugCenterMainActivity"));
		// A Context that is not an Activity can only start an activity with
		// FLAG_ACTIVITY_NEW_TASK, so the flag lets any Context be passed.
		spData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// pakName and intent are written onto the caller's IPCBean, overwriting any earlier
		// values.
		spIPCData.pakName = "com.velreren.debugcenter";
		spIPCData.intent = spData;

		IPCPlugNative.getInstances().startPlugin(context, spIPCData );
	}
	
	/**
	 * Unlike the override, this adds no NEW_TASK flag and sets no pakName; it only tags the Intent
	 * with plugin_id and the component.
	 */
	public static void startPlugin(Context context)
	{
		org.velreren.android.plugin.ipc.IPCBean mIPCData = new org.velreren.android.plugin.ipc.IPCBean();
		Intent mIntent = new Intent();
		mIntent.putExtra("plugin_id", "com.velreren.debugcenter");
		mIntent.setComponent(new ComponentName("com.velreren.debugcenter", "com.velreren.debugcenter.DebugCenterMainActivity"));
		PluginStarter.invokePlugin(context, mIntent ,mIPCData);
	}
}
