/*
 * Launches the dementor plugin package and checks whether it is installed.
 * isDementorPluginInstalled looks up the plugin's instance in PluginController and asks whether
 * that package is installed. startDementorPlugin builds an Intent with the plugin id and a
 * hidden-dialog flag for PluginStarter. The startPlugin override points a caller's Intent at the
 * package's target_stub component and passes it, inside the IPCBean, to IPCPlugNative.
 */
package org.velreren.android.plugin.plugins.dementor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.context.QyContext;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class QiyiDementorPluginAction extends PluginBaseAction
{
	private static final String TAG = "QiyiDementorPluginAction";
	
	public QiyiDementorPluginAction()
	{
	}

	@Override
	protected void doExit()
	{
	}

	@Override
	public void startPlugin(Context context, Intent spData, org.velreren.android.plugin.ipc.IPCBean spIPCData)
	{
		// Any component already on the Intent is replaced, and the class name is the literal
		// target_stub rather than a concrete activity.
		spData.setComponent(new ComponentName("domain.qiyi.dementor", "target_stub"));
		spData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		spIPCData.pakName = "domain.qiyi.dementor";
		spIPCData.intent = spData;
		IPCPlugNative.getInstances().startPlugin(context, spIPCData);
	}

	@Override
	protected String getPkgName()
	{
		return "domain.qiyi.dementor";
	}
	
	/**
	 * 插件是否已安装
	 */
	public static boolean isDementorPluginInstalled()
	{
		// The lookup result goes straight into isPackageInstalled with no null check of its own.
		OnLineInstance dementorOnLineInstance = PluginController.getInstance().getPluginInstance("domain.qiyi.dementor");
		return PluginController.getInstance().isPackageInstalled(dementorOnLineInstance);
	}
	
	/**
	 * 启动插件，不显示加载对话框
	 */
	public static void startDementorPlugin()
	{
		Intent intent = new Intent();
		intent.putExtra("plugin_id", "domain.qiyi.dementor");
		intent.putExtra("plugin_dialog_hidden", true);
		// The application Context is used, so no Activity is needed, and no IPCBean is passed,
		// unlike the other launch paths.
		PluginStarter.invokePlugin(QyContext.sAppContext, intent);
	}
}
