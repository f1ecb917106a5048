/*
 * Static bridge from the host to the app store plugin. Each outbound call builds an IPCBean
 * stamped with the same hardcoded package name and an IPCDataEnum ordinal in what, then passes it
 * to the IpcPlugin singleton's notifyIPC; login instead goes to the host as a JSON LoginData
 * payload through PluginHostInteraction. Download status arrives in notifyDownloadStatus, which
 * maps the action type, logs it and posts it to the Handler stored by setDownloadHandler, so that
 * handler has to be set before the first status comes in. A static Game slot and getters for
 * client version, key and user state complete it.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginHostInteraction;
import org.velreren.android.plugin.common.VariableCollection;
import org.velreren.android.plugin.common.commonData.LoginData;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.android.plugin.nativeInvoke.PluginCenter;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.video.module.download.exbean.DownloadAPK;

public  class AppStoreCenter extends PluginCenter {
	public static final String TAG = "AppStoreCenter";
	/**
	 * Receives every download status message; set through setDownloadHandler and shared
	 * process-wide because it is static.
	 */
	public static Handler mHandler;
	
	/**
	 * Single process-wide slot written by setGame and read by getGame, so the last write wins.
	 */
	private static Game game;

	public static void startPlay(String aid) {
		IPCBean ipcBean = new IPCBean();
		ipcBean.aid = aid;
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.isFromAppstore = true;
		// what carries the ordinal rather than the constant itself, so its value depends on the
		// declaration order of IPCDataEnum.
		ipcBean.what = IPCPlugNative.IPCDataEnum.PLAY.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void search(String searchSource) {
		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.searchSource = searchSource;
		ipcBean.what = IPCPlugNative.IPCDataEnum.SEARCH.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void login(int loginType) {
		LoginData login = new LoginData();
		login.setLoginType(loginType);
		// Login travels to the host as JSON inside PluginDeliverData rather than over the IPC
		// channel the other requests use.
		PluginHostInteraction interaction = new PluginHostInteraction();
		PluginDeliverData deliverData = new PluginDeliverData();
		deliverData.setData(login.toJson());
		deliverData.setPackageName("tv.pps.appstore");
		interaction.pluginDeliverToHost(deliverData);
	}
	    
	public static void deliver (String jsonData) {
	    
	}
	public static void addDownloadTask(DownloadAPK downloadApk) {
		DebugLog.log(TAG, "AppStoreCenter-->addDownloadTask2");
		// A null task is only logged and nothing is sent.
		if (null == downloadApk) {
			DebugLog.log(TAG, "AppStoreCenter adddDownloadTask mApk is null!");
			return;
		}

		IPCBean ipcBean = new IPCBean();
		List<DownloadAPK> downloadApks = new ArrayList<DownloadAPK>();
		// The bean carries a list, so the single task is wrapped in a one-element list.
		downloadApks.add(downloadApk);
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.mDownloadApks = downloadApks;
		ipcBean.what = IPCPlugNative.IPCDataEnum.ADDGAMEDOWNLOAD.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);

	}

	public static void addDownloadTask(List<DownloadAPK> downloadApks) {
		DebugLog.log(TAG, "AppStoreCenter-->addDownloadTask2");
		// Null or empty lists are rejected before any bean is built.
		if (null == downloadApks || downloadApks.size() == 0) {
			DebugLog.log(TAG,
					"AppStoreCenter adddDownloadTask mApks is  null or size==0");
			return;
		}

		IPCBean ipcBean = new IPCBean();
		// Copies the caller's list, so later changes to that list do not alter what the bean
		// holds.
		List<DownloadAPK> mDownloadApks = new ArrayList<DownloadAPK>(
				downloadApks);
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.mDownloadApks = mDownloadApks;
		ipcBean.what = IPCPlugNative.IPCDataEnum.ADDGAMEDOWNLOAD.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void startOrStop(DownloadAPK downloadApk) {
		DebugLog.log(TAG, "AppStoreCenter-->startOrPause");
		if (null == downloadApk) {
			DebugLog.log(TAG, "AppStoreCenter startOrPause downloadApk is null!");
			return;
		}

		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		List<DownloadAPK> downloadApks = new ArrayList<DownloadAPK>();
		downloadApks.add(downloadApk);
		ipcBean.mDownloadApks = downloadApks;
		// Same one-element list shape as addDownloadTask; only the ordinal tells this apart from
		// pause.
		ipcBean.what = IPCPlugNative.IPCDataEnum.STARTORSTOP.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void pause(DownloadAPK downloadApk) {
		DebugLog.log(TAG, "AppStoreCenter-->pause");
		if (null == downloadApk) {
			DebugLog.log(TAG, "AppStoreCenter startOrPause downloadApk is null!");
			return;
		}

		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		List<DownloadAPK> downloadApks = new ArrayList<DownloadAPK>();
		downloadApks.add(downloadApk);
		ipcBean.mDownloadApks = downloadApks;
		ipcBean.what = IPCPlugNative.IPCDataEnum.DOWNLOADPAUSE.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	@Deprecated
	public static void alertInstallDailog(String apkPath, String apkName,String qpid, boolean flag) {
		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.apkPath = apkPath;
		ipcBean.apkName = apkName;
		ipcBean.qpid = qpid;
		ipcBean.flag = flag;
		ipcBean.what = IPCPlugNative.IPCDataEnum.ALERTINSTALLDAILOG.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void update(DownloadAPK downloadApk) {
		// There is no null check here, so a null argument is sent as a one-element list holding
		// null.
		DebugLog.log(TAG, "AppStoreCenter-->update");
		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		List<DownloadAPK> downloadApks = new ArrayList<DownloadAPK>();
		downloadApks.add(downloadApk);
		ipcBean.mDownloadApks = downloadApks;
		ipcBean.what = IPCPlugNative.IPCDataEnum.UPDATEDOWNLOAD.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void notifyGetLastCompleteApp(Game game) {
		DebugLog.log(TAG, "AppStoreCenter-->update");
		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.game = game;
		ipcBean.what = IPCPlugNative.IPCDataEnum.GET_LAST_GAME.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void startOrStopAll(boolean gameDownloadFlag) {
		DebugLog.log(TAG, "AppStoreCenter-->startOrPauseAll");
		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.what = IPCPlugNative.IPCDataEnum.STOPALLORSTARTALL.ordinal();
		// The boolean is passed through unchanged; this method does not interpret it.
		ipcBean.gameDownloadFlag = gameDownloadFlag;
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void delete(DownloadAPK downloadApk) {
		DebugLog.log(TAG, "AppStoreCenter-->delete");
		// A non-null task is wrapped and handed to deleteList, so the list check and the send path
		// live in one place; null is ignored apart from the log.
		if (null != downloadApk) {
			List<DownloadAPK> downloadApks = new ArrayList<DownloadAPK>();
			downloadApks.add(downloadApk);
			deleteList(downloadApks);
		}
	}

	public static void deleteList(List<DownloadAPK> downloadApks) {
		DebugLog.log(TAG, "AppStoreCenter-->deleteList");
		if (null == downloadApks || downloadApks.size() == 0) {
			DebugLog.log(TAG,
					"AppStoreCenter deleteList -->downloadApks is null or size=0");
			return;
		}
		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.what = IPCPlugNative.IPCDataEnum.DELETE.ordinal();
		// Unlike addDownloadTask(List), the caller's own list is placed on the bean without
		// copying.
		ipcBean.mDownloadApks = downloadApks;
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void notifyLANPushDownload(String msg) {
		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.appstore_msg = msg;
		ipcBean.what = IPCPlugNative.IPCDataEnum.NOTIFYLANPUSHDOWNLOAD.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void openAppHomePage(boolean isActive) {
	}

	public static void openHtml5(String url, String title, boolean isFromPush) {
		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.url = url;
		ipcBean.title = title;
		// isFromPush travels in the bean's isActive field.
		ipcBean.isActive = isFromPush;
		ipcBean.what = IPCPlugNative.IPCDataEnum.OPENHTML5.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}

	public static void setGame(Game game) {
		AppStoreCenter.game = game;
	}

	public static Game getGame() {
		return game;
	}

	public static String getClientVersion() {
		return QyContext.getClientVersion(QyContext.sAppContext);
	}

	public static String getClientkeyPhone() {
		return AppConstants.param_mkey_phone;
	}

	/**
	 * Builds a JSON string of the current login state: code 2 with uid, auth cookie, name, icon,
	 * VIP flag and a phone boolean when logged in, code 1 otherwise. A logged-in user with no
	 * phone number, for example, gets phone false. Any exception leaves the result as the initial
	 * empty string.
	 */
	public static String getUserInfo() {
		String user = "";
		try {
			String uid = VariableCollection.getUid();
			String authcookie = VariableCollection.getCookieQencry();
			String phone = VariableCollection.getPhone();
			boolean isLogin = VariableCollection.isLogin();
			String name = VariableCollection.getUName();
			String icon = VariableCollection.getUIcon();
			boolean isVipUser = VariableCollection.isVip();
			JSONObject object = new JSONObject();
			if (isLogin) {
				object.put("code", "2");
				object.put("uid", uid);
				object.put("authCookie", authcookie);
				object.put("name", name);
				object.put("icon", icon);
				object.put("isVip", isVipUser);
				// Only whether a phone number exists is reported, never the number itself.
				if (TextUtils.isEmpty(phone)) {
					object.put("phone", false);
				} else {
					object.put("phone", true);
				}

			} else {
				object.put("code", "1");
			}
			user = object.toString();
			// only the login state code is logged, the payload carries the auth cookie
			DebugLog.log(TAG, "AppStoreCenter getUserInfo: ", object.optString("code"));
		} catch (Exception e) {

		}
		return user;
	}

	public static String getHCDNlibPath() {
		return VariableCollection.getHCDNlibPath();
	}

	public static int getDownloadType() {
		return VariableCollection.getHCDNDownloadType();
	}

	/**
	 * Takes a status bean, stops on a null bean or an unknown action type, and otherwise posts the
	 * raw action_type and APK list to mHandler after type-specific logging.
	 */
	public static void notifyDownloadStatus(Context mContext, IPCBean bean) {
		if (null == bean) {
			DebugLog.log(TAG,
					"AppStoreCenter->notifyDownloadStatus bean ==null");
			return;
		}
		ActionType type = getActionType(bean.action_type);
		
		// getActionType yields null for any value that is not an ActionType ordinal, for example a
		// negative number.
		if (type == null) {
			DebugLog.log(TAG,
					"AppStoreCenter->notifyDownloadStatus type==null and action_type:",
					bean.action_type);
			return;
		}
		
		// The switch only logs, and only when exactly one APK is present; types without a case
		// skip logging but are still sent below.
		switch (type) {
		case ONCOMPLETE:
			if (null != bean.mDownloadApks && bean.mDownloadApks.size() == 1) {
				DownloadAPK apk = bean.mDownloadApks.get(0);
				DebugLog.log(TAG,
						"AppStoreCenter notifyDownloadStatus onComplete!!");
			}

			break;
		case ONERROR:
			if (null != bean.mDownloadApks && bean.mDownloadApks.size() == 1) {
				DownloadAPK apk = bean.mDownloadApks.get(0);
				DebugLog.log(TAG,
						"AppStoreCenter notifyDownloadStatus onError!!",
						apk.errorCode);

			}

			break;
		case ONDOWNLOADING:
			if (null != bean.mDownloadApks && bean.mDownloadApks.size() == 1) {
				DownloadAPK apk = bean.mDownloadApks.get(0);
				
				// Speed is divided by 1024 for the log, so a speed of 2048 shows as 2 KB/s.
				DebugLog.log(TAG, "apk speed: ", (apk.speed / 1024), "KB/s completeSize:",
						apk.completeSize, " totalSize:", apk.totalSize);
			}

			break;
		}
		// Because the type was matched by ordinal, msg.what equals the ordinal of the matched
		// ActionType; obj is the bean's APK list, which may be null.
		Message msg = new Message();
		msg.what = bean.action_type;
		msg.obj = bean.mDownloadApks;
		mHandler.sendMessage(msg);

	}

	/**
	 * Linear scan over ActionType.values() matching by ordinal: 0 returns the first constant, and
	 * a value with no matching constant returns null.
	 */
	private static ActionType getActionType(int action_type) {
		ActionType type = null;
		for (ActionType temp : ActionType.values()) {
			if (temp.ordinal() == action_type) {
				type = temp;
				break;
			}
		}
		return type;

	}

	public static void setDownloadHandler(Handler handler) {
		AppStoreCenter.mHandler = handler;
	}

	public static void alertAppStoreMessage(String title, String message) {
		IPCBean ipcBean = new IPCBean();
		ipcBean.pakName = "tv.pps.appstore";
		ipcBean.title = title;
		ipcBean.appstore_msg = message;
		ipcBean.what = IPCPlugNative.IPCDataEnum.APPSTORE_ALERT_MESSAGE.ordinal();
		IpcPlugin.getInstances().notifyIPC(ipcBean);
	}
}
