/*
 * Manages the dynamic card plugin: it reports whether the plugin is installed, launches it when a
 * stored preference allows, and prepares Intents for the IPC start path. isPluginAvailable logs an
 * update check and an install check but returns only the install check. startDynamicCardPlugin
 * reads the CARD_FROM_PLUGIN preference and starts the plugin only when that value equals 1.
 */
package org.velreren.android.plugin.plugins.dynamic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class DynamicCardPluginAction extends PluginBaseAction
{
	private static final String TAG = "DynamicCardPluginAction";
	
	@Override
	protected void doExit()
	{
		
	}

	@Override
	protected String getPkgName()
	{
		return "org.velreren.dynamic.card";
	}

	public DynamicCardPluginAction()
	{
		
	}
	@Override
	public void startPlugin(Context context, Intent spData, org.velreren.android.plugin.ipc.IPCBean spIPCData)
	{
		// The stub component is set only when the caller supplied none, so a component the caller
		// already chose inside the plugin is kept.
		if(spData.getComponent() == null)
		spData.setComponent(new ComponentName("org.velreren.dynamic.card", "target_stub"));
		
		spData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		spIPCData.pakName = "org.velreren.dynamic.card";
		spIPCData.intent = spData;

		IPCPlugNative.getInstances().startPlugin(context,spIPCData);
		
	}
	

	/**
	 * 判断卡片插件是否可用
	 */
	public static boolean isPluginAvailable()
	{
		// Each call runs isPluginInstalled twice, once for the log and once for the result, and
		// runs the update check only for logging.
		PluginDebugLog.log(TAG, "isPluginAvailable : isPluginHasUpdateInstance :" + isPluginHasUpdateInstance());
		PluginDebugLog.log(TAG, "isPluginAvailable : isPluginInstalled :" + isPluginInstalled());
		return isPluginInstalled();
	}
	
	/**
	 * 判断卡片插件是否存在更新版本
	 */
	private static boolean isPluginHasUpdateInstance()
	{
		boolean flag = false;

		OnLineInstance mInstance = PluginController.getInstance().getHighestVersionInstance("org.velreren.dynamic.card");
		// An update is reported when a highest-version instance exists but is not in
		// InstalledState; a null instance yields false.
		if (mInstance != null && !(mInstance.mPluginState instanceof InstalledState))
			flag = true;
		return flag;
	}

	/**
	 * 判断卡片插件是否已安装
	 */
	private static boolean isPluginInstalled()
	{
		boolean flag = false;

		OnLineInstance mInstance = PluginController.getInstance().getPluginInstance("org.velreren.dynamic.card");
		if (mInstance != null)
			PluginDebugLog.log(TAG, "isPluginAvailable : isPluginInstalled :" + mInstance.plugin_ver);
		// isPackageInstalled is called even when mInstance is null; the null check above guards
		// only the version log.
		flag = PluginController.getInstance().isPackageInstalled(mInstance);

		return flag;
	}
	
	/**
	 * 启动卡片插件模块
	 */
	public static void startDynamicCardPlugin()
	{
		// The default is 0 when the key is absent, so the plugin starts only if the preference
		// holds exactly 1; for example, 0 or 2 both skip the launch.
		int card_from_plugin = SharedPreferencesFactory.get(QyContext.sAppContext, "CARD_FROM_PLUGIN", 0);
		com.iqiyi.pushsdk.log.DebugLog.d(TAG, "startDynamicCardPlugin card_from_plugin:" + card_from_plugin);
		if (card_from_plugin == 1)
		{
			Intent intent = new Intent();
			intent.putExtra("plugin_id", "org.velreren.dynamic.card");
			intent.putExtra("plugin_dialog_hidden", true);
			PluginStarter.invokePlugin(QyContext.sAppContext, intent);
		}
	}
}
