/*
 * Plugin action for the plugin id "tv.pps.bi.biplugin". Instances come from PluginActionFactory.
 * startPlugin runs the plugin as a service through ManagerService, and enterPluginProxy hands the
 * IPC bean's intent to PluginManager. tryStartBiPlugin goes through PluginStarter instead, with an
 * intent flagged to hide the plugin dialog.
 */
package org.velreren.android.plugin.plugins.bi;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.service.ManagerService;
import org.velreren.pluginlibrary.runtime.PluginManager;

public class BIPluginAction extends PluginBaseAction {
	
	public static BIPluginAction getInstance() {
		return (BIPluginAction) PluginActionFactory.getInstance().createPluginAction("tv.pps.bi.biplugin");
	}
	
	/**
	 * Instances come only through the factory; the cast in getInstance throws ClassCastException
	 * if the factory returns another type for this id.
	 */
	private BIPluginAction(){
		
	}
	
	
	@Override
	protected void doExit() {
	}

	@Override
	public void startPlugin(Context context, Intent intent, IPCBean bean) {
		ManagerService.startPluginService(context.getApplicationContext(), "tv.pps.bi.biplugin");
	}
	
	@Override
	public void enterPluginProxy(Context context, ServiceConnection conn, IPCBean bean, String packageName) {
		PluginManager.launchPlugin(context, bean.intent, packageName);
	}
	
	/**
	 * try to start the bi plugin without showing the plugin dialog
	 */
	public static void tryStartBiPlugin(Context ctx) {
	    Intent intent = new Intent();
	    intent.putExtra("plugin_id" , "tv.pps.bi.biplugin");
	    intent.putExtra("plugin_dialog_hidden" , true);
	    PluginStarter.invokePlugin(ctx, intent);
	}
}
