/*
 * Starts the game center plugin through a service component and answers messages the plugin sends
 * back. startPlugin fills an IPCBean with login state and cookie from the passport module,
 * appstore data from generateIPCData4Appstore, and any Game in the Intent extras, then hands it to
 * IPCPlugNative. enterPluginProxy copies that game and appstore data into AppStoreCenter and the
 * IPC data center, then launches the bean's Intent. handlerMessage dispatches on the action id
 * parsed from the JSON: it answers two ids itself, drops two, and passes the rest to the base
 * class.
 */
package org.velreren.android.plugin.plugins.gamecenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.commonData.StringData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.android.plugin.plugins.appstore.PPSGameLibrary;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class GameCenterPluginAction extends PluginBaseAction
{
	private static final String TAG = "GameCenterPluginAction";
	
	public static GameCenterPluginAction getInstance()
	{
		// The cast assumes the factory returns a GameCenterPluginAction for this package id; any
		// other type throws ClassCastException.
		return (GameCenterPluginAction)PluginActionFactory.getInstance().createPluginAction("com.velreren.gamecenter");
	}

	@Override
	public void startPlugin(Context context , Intent spData , org.velreren.android.plugin.ipc.IPCBean spIPCData)
	{
		// The target is the plugin's TransferService class rather than an activity.
		spData.setComponent(new ComponentName("com.velreren.gamecenter" , "com.velreren.gamecenter.TransferService"));
		spData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		ICommunication mICommunication = ModuleManager.getInstance().getPassportModule();
		// Passport request 101 is cast to UserInfo and request 100 to the Boolean login flag.
		UserInfo uInfo = (UserInfo)mICommunication.getDataFromModule(PassportExBean.obtain(101));
		Boolean isLogin = (Boolean) mICommunication.getDataFromModule(PassportExBean.obtain(100));
		// Unboxing isLogin throws NullPointerException if the passport module returns null. The
		// cookie is copied only when the user is logged in and a login response exists.
		if(isLogin && uInfo!=null)
			if (uInfo.getLoginResponse() != null) 
			{
				spIPCData.cookie_qencry = uInfo.getLoginResponse().cookie_qencry;
			}
		
		spIPCData.pakName = "com.velreren.gamecenter";
		spIPCData.intent = spData;
		// what holds the ordinal of START, so its value depends on the order in which the enum
		// constants are declared.
		spIPCData.what = IPCPlugNative.IPCDataEnum.START.ordinal();
		spIPCData.isLogin = isLogin;
		spIPCData.mIPCData4Appstore = PPSGameLibrary.generateIPCData4Appstore();
		
		spIPCData.intent = spData;
		
		// A game already on the IPCBean is kept, and the game from the extras is used only when
		// none was set.
		if (spData.getExtras() != null && spData.getExtras().get("game") != null && spIPCData.game == null)
		{
			spIPCData.game = (Game) spData.getExtras().get("game");
		}
		
		IPCPlugNative.getInstances().startPlugin(context, spIPCData);
	}

	@Override
	public void enterPluginProxy(Context context, ServiceConnection spConnection, org.velreren.android.plugin.ipc.IPCBean spData, String pluginID)
	{
		// The game and appstore data are stored before PluginManager.launchPlugin runs, so they
		// are already in place when the launch happens.
		if(spData.game!=null)
		{
			AppStoreCenter.setGame(spData.game);
		}

		IPCDataCenter ipcDataCenter = IpcPlugin.getInstances().getIpcDataCenter();
		// When no IPC data center exists, the appstore data is not stored and the launch still
		// goes ahead.
		if (null != ipcDataCenter)
		{
			ipcDataCenter.setIPCData4Appstore(spData.mIPCData4Appstore);
		}
		
		PluginManager.launchPlugin(context, spData.intent, pluginID);
	}

	@Override
	public PluginDeliverData handlerMessage(String json)
	{
		PluginDeliverData deliverData = null;
		PluginDebugLog.runtimeLog(TAG, "Falcon  handlerMessage data :" + json);
		int actionId = getActionId(json);
		switch (actionId)
		{
			case 40961:
				deliverData = getFalconPluginPackagePath();
				break;
			case 32772:
				deliverData = isPlayerFullScreen();
				break;
			// Ids 40962 and 40964 leave deliverData null, so the caller gets null instead of the
			// base class's answer.
			case 40962:
				break;
			case 40964:
				break;
			default:
				deliverData = super.handlerMessage(json);
				break;
		}
		
		return deliverData;
	}
	
	/**
	 * 返回falcon插件的包路径（空）
	 */
	private PluginDeliverData getFalconPluginPackagePath()
	{
		// The path is always the empty string, wrapped in StringData with id 40961 and turned into
		// JSON.
		PluginDeliverData deliverData = new PluginDeliverData();
		String pluginPackagePath = "";
		StringData data = new StringData(40961);
		data.setStringData(pluginPackagePath);
		deliverData.setData(data.toJson());
		return deliverData;
	}
	
	/**
	 * 反馈视频是否全屏
	 */
	private PluginDeliverData isPlayerFullScreen()
	{
		// A null from player request 215 would throw on unboxing; true is sent as "1" and false as
		// "0".
		boolean isFullScreen = (Boolean) ModuleManager.getInstance().getPlayerModule().getDataFromModule(PlayerExBean.obtain(215));
		PluginDeliverData deliverDataFull = new PluginDeliverData();
		StringData dataFull = new StringData(32772);
		dataFull.setStringData(String.valueOf(isFullScreen ? 1 : 0));
		deliverDataFull.setData(dataFull.toJson());
		PluginDebugLog.runtimeLog(TAG, "isPlayerFullScreen:" + dataFull.toJson());
		return deliverDataFull;
	}

	@Override
	protected void doExit()
	{
	}

	@Override
	protected String getPkgName()
	{
		return "com.velreren.gamecenter";
	}
}
