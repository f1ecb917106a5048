/*
 * Plugin action for the package "android.app.fw". enterPluginProxy stores the IPCBean's game and
 * appstore IPC data in shared holders before launching through PluginManager. startPlugin points
 * the intent at the download service and passes the bean to IPCPlugNative, and doExit does
 * nothing.
 */
package org.velreren.android.plugin.plugins.appframework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.pluginlibrary.runtime.PluginManager;

public class AppFrameworkPluginAction extends PluginBaseAction {

	@Override
	protected String getPkgName() {
		return "android.app.fw";
	}

	@Override
	public void enterPluginProxy(Context context, ServiceConnection conn, IPCBean d, String actName) {
		if (d.game != null)
			AppStoreCenter.setGame(d.game);
		IPCDataCenter ipcDataCenter = IpcPlugin.getInstances().getIpcDataCenter();
		if ((ipcDataCenter != null))
			ipcDataCenter.setIPCData4Appstore(d.mIPCData4Appstore);
		PluginManager.launchPlugin(context, d.intent, actName);
	}

	@Override
	protected void doExit() {

	}


	@Override
	public void startPlugin(Context context, Intent intent, IPCBean d) {
		// The joined name is "download.appstore.gamedownload.DownloadService", the same service
		// FwAppDownLoadUtils targets. The bean's package and intent are overwritten before
		// forwarding.
		intent.setComponent(new ComponentName("android.app.fw",
				"download" + ".appstore" + ".gamedownload" + ".DownloadService"));
		d.pakName = "android.app.fw";
		d.intent = intent;
		IPCPlugNative.getInstances().startPlugin(context, d);
	}
}
