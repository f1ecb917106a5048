/*
 * Builds the Intent that opens the game center plugin with store parameters. GameCenterTransfer
 * fills a Bundle with the server id, an app platform code, the partner key, the page id, user info
 * and an optional Game, and copies it into the Intent extras next to the plugin id. It logs each
 * entry, then passes the Intent and an IPCBean holding the same Game to PluginStarter, and finally
 * logs the elapsed time.
 */
package org.velreren.android.plugin.plugins.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.basecore.utils.ExceptionUtils;

import java.util.Set;

import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.plugins.appstore.PPSGameLibrary;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class GameCenterUtils {
	
	// 游戏bundle 类型类型 声明
    public static final int GAME_CENTER_MAIN = 0;//游戏针对商品哭游戏主类型
    public static final int GAME_CENTER_DETAIL = 1;//游戏针对商城游戏详情类型
    public static final int GAME_CENTER_DOWNLOAD = 2;//游戏针对商城游戏下载类型
    public static final int GAME_CENTER_H5DETAIL = 3;//游戏针对商城游戏H5详情类型
    public static final int GAME_CENTER_SUBSCRIBE = 4;//游戏针对商城游戏预订类型
    
    // Games相关
    public static final String GAME_KEY = "game";
	
	/**
	 * Class.toString prefixes "class " and uses the full qualified name, so the tag is not the
	 * simple class name.
	 */
	private static final String TAG = GameCenterUtils.class.toString();
	private static final String USER_INFO = "user_info";
	private static final String PARTNER = "partner";
	private static final String SERVERID = "serverid";
	private static final String APP_PT = "app_pt";
	private static final String APPSTORE_PAGE_ID = "pageId";
	
	public static void GameCenterTransfer(final Context context,String serverID,final Game game,final int pageID,Object...obj)
	{
		long startTime = System.currentTimeMillis();
		PluginDebugLog.log(TAG,"appstoreTransfer接口调用开始时间："+ startTime + " ,eventType:" + pageID);
		
		// appPt is 1 when ApkInfoUtil.isPpsPackage returns true and 2 otherwise; the initial 2 is
		// overwritten in both branches.
		int appPt  = 2;
		if (ApkInfoUtil.isPpsPackage(context)) {
			appPt = 1;
		} 
		else 
		{
			appPt = 2;
		}
		
		String  partner = AppConstants.param_mkey_phone;
		
		Bundle bundle = new Bundle();

		bundle.putString(SERVERID, serverID);
		bundle.putInt(APP_PT, appPt);
		bundle.putString(PARTNER, partner);
		bundle.putInt(APPSTORE_PAGE_ID, pageID);
		bundle.putString(USER_INFO, PPSGameLibrary.getUserInfo());
		
		IPCBean ipcBean = new IPCBean();
		// With a null game, neither the IPCBean nor the Bundle gets a game entry.
		if(game != null){
			ipcBean.game = game;
			bundle.putParcelable(GAME_KEY, game);
		}
		try 
		{
			Intent intent = new Intent();
			intent.putExtra("plugin_id", "com.velreren.gamecenter");
			// plugin_dialog_hidden is false here, while the dementor and dynamic card static
			// starts pass true.
			intent.putExtra("plugin_dialog_hidden", false);
			intent.putExtras(bundle);
			
			Set<String> keys = bundle.keySet();
			for (String key : keys) 
			{
				// String.valueOf turns a null value into "null" instead of throwing.
				String value = String.valueOf(bundle.get(key));
				PluginDebugLog.log(TAG, "GamecenterTranfer bundle key =" + key + " ,value = " + value);
			}
			PluginStarter.invokePlugin(context, intent,ipcBean);
		}
		catch (Exception e)
		{
			// Any exception while building or starting the Intent is printed and swallowed, so the
			// end-time log still runs.
			ExceptionUtils.printStackTrace(e);
		}
		
		long endTime = System.currentTimeMillis();
		PluginDebugLog.log(TAG,"GamecenterTranfer接口调用结束时间："+ endTime + ",耗时：" + (endTime - startTime));
	}
	
}
