/*
 * Plugin action for the package "com.velreren.cartoon". startPlugin aims the intent at the
 * plugin's ComicsEnterService and launches it through IPCPlugNative. getComicRecord and
 * isAreadyPreset send PluginExBean requests (actions 36865 and 36866) through the plugin module,
 * and the nested Callback classes handle the replies. Each reply is read from the bundle's
 * "result" entry and handed to the caller's listener. handlerMessage answers action 36865 with
 * null and passes other ids to the base class.
 */
package org.velreren.android.plugin.plugins.comic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.video.module.download.exbean.DownloadConstance;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class QYComicPluginAction extends PluginBaseAction {
	
	public static final String TAG = "QYComicPluginAction: ";
	
	public static QYComicPluginAction getInstance() {
		return (QYComicPluginAction) PluginActionFactory.getInstance().createPluginAction("com.velreren.cartoon");
	}
	
	@Override
	public void startPlugin(Context mContext, Intent intent , IPCBean ipcbean) {
		intent.setComponent(new ComponentName("com.velreren.cartoon",
				"com.velreren.cartoon.service.ComicsEnterService"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The caller's bean is changed in place, so it carries the package and intent after this
		// call.
		ipcbean.pakName = "com.velreren.cartoon";
		ipcbean.intent = intent;
		IPCPlugNative.getInstances().startPlugin(mContext,ipcbean);
	}
	
	@Override
	public PluginDeliverData handlerMessage(String actionid) {
		PluginDeliverData data = null;
		switch (getActionId(actionid)) {
		case 36865:
			data = null;
			break;
		default:
			data = super.handlerMessage(actionid);
			break;
		}
		return data;
	}
	

	@Override
	protected String getPkgName() {
		return "com.velreren.cartoon";
	}

	@Override
	protected void doExit() {
		// Nothing
	}

	static class CommicResultCallback extends Callback<PluginExBean> {
		private ComicCallback comicCallback;

		public CommicResultCallback(ComicCallback comicCallback) {
			this.comicCallback = comicCallback;
		}

		@Override
		public void onSuccess(PluginExBean PluginExBean) {
			// A null bean or bundle ends the callback without calling the listener; a missing
			// "result" key makes getString return null, which is passed on.
			if (PluginExBean != null) {
				Bundle bundle = PluginExBean.getBundle();
				if (bundle != null) {
					String record = bundle.getString("result");
					if (comicCallback != null) {
						comicCallback.callbackFromComic(record);
					}
					DebugLog.log(TAG,"the record is : ",record);
				}
			}
		}
 
	}
	//获取动漫的观看历史计录
	public void getComicRecord(ComicCallback comicCallback){
		PluginExBean PluginExBean = new PluginExBean(36865);
		PluginExBean.setPackageName("com.velreren.cartoon");
		// Each request wraps the listener in a new callback, and the reply arrives through its
		// onSuccess.
		ModuleManager.getInstance().getPluginModule().sendDataToModule(PluginExBean, new CommicResultCallback(comicCallback));
		
	}
	
	static class CommicPresentCallback extends Callback<PluginExBean> {
		private final DownloadConstance.PresetCallback comicCallback;

		public CommicPresentCallback(DownloadConstance.PresetCallback comicCallback) {
			this.comicCallback = comicCallback;
		}

		@Override
		public void onSuccess(PluginExBean PluginExBean) {
			if (PluginExBean != null) {
				Bundle bundle = PluginExBean.getBundle();
				if (bundle != null) {
					boolean isPre = bundle.getBoolean("result");
					// getBoolean returns false when "result" is absent, so such a reply reports
					// not preset.
					comicCallback.callbackPreset(isPre);
					DebugLog.log(TAG,"is already preset : ",String.valueOf(isPre));
				}
			}
		}

	}
    
	public void isAreadyPreset(DownloadConstance.PresetCallback comicCallback){
		PluginExBean PluginExBean = new PluginExBean(36866);
		PluginExBean.setPackageName("com.velreren.cartoon");
		// Same request path as getComicRecord, but with action 36866 and a boolean result.
		ModuleManager.getInstance().getPluginModule().sendDataToModule(PluginExBean,  new CommicPresentCallback(comicCallback));
		
	}
}
