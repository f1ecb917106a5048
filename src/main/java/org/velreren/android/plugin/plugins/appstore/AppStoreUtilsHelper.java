/*
 * Static helpers that carry app-store requests to the client module and install local APKs.
 * Several methods pack their arguments into a Bundle, wrap it in a ClientExBean with a request
 * number and send it through ModuleManager's client module. A static list of push callbacks is
 * filled by registerIPushCallBack and emptied by notifyAll, which delivers one message and then
 * discards every registration.
 */
package org.velreren.android.plugin.plugins.appstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.io.FileUtils;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class AppStoreUtilsHelper {
	private static String TAG = "AppStoreUtilsHelper";
	public static final String PREFERENCE_NAME = "SETTING";
	// 取消提示安装应用的时间值
	public static final String INSTALL_POPWINDOW_CANCEL_TIME = "install_popwindow_cancel_time";
	// 是否提示过用户安装的值
	public static final String INSTALL_POPWINDOW_SHOW = "install_popwindow_show";
	public final static String CLIENT_DOWNLOAD_QUERY_CB = "ClientQueryDownloadStatusCB";

    public interface ICompleteAppCallBack{
        void onResponse(Game game);
    }

	/**
	 * 打开客户端首页
	 */
	public static void invokeOpenAppHomePage(Context context, boolean isQiyiPackage) {
		DebugLog.log(TAG, "openForumPage  context: ", context, ",isQiyiPackage:", isQiyiPackage);

        ComponentName componentName;
        // The flag picks which host package's MainActivity is launched; the activity class name is
        // the same for both.
        if (isQiyiPackage) {
            componentName = new ComponentName("com.velreren.video", "org.velreren.android.video.MainActivity");
        } else {
            componentName = new ComponentName("tv.pps.mobile", "org.velreren.android.video.MainActivity");
        }

        Intent intent = new Intent();
        intent.setComponent(componentName);

        context.startActivity(intent);
	}

	public static void openForumPage(Context mContext, String url) {
		DebugLog.log(TAG, "openForumPage  context: ", mContext, ",url:", url);
		// An empty or null URL sends nothing; unlike openActivePage, no title is needed here.
		if (!TextUtils.isEmpty(url)) {
            ICommunication client = ModuleManager.getInstance().getClientModule();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            ClientExBean exbean = new ClientExBean(147);
            exbean.mContext = mContext;
            exbean.mBundle = bundle;
            client.sendDataToModule(exbean);
		}
	}

	/**
	 * @param url
	 * @param title
	 */
	public static void openActivePage(Context mContext, String url, String title) {
		DebugLog.log(TAG, "openActivePage  context: ", mContext, ",url:", url, ",title: ", title);
		// Both URL and title must be non-empty; otherwise the request is dropped without any
		// notice.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            ICommunication client = ModuleManager.getInstance().getClientModule();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            ClientExBean exbean = new ClientExBean(148);
            exbean.mContext = mContext;
            exbean.mBundle = bundle;
            client.sendDataToModule(exbean);
		}
	}

	/**
	 * 通过aid播放视频
	 * 
	 * @param aid
	 */
	public static void openPlayer(Context mContext, String aid) {
        // No check is made on aid, so an empty or null value is forwarded as is.
        ICommunication client = ModuleManager.getInstance().getClientModule();
        Bundle bundle = new Bundle();
        bundle.putString("aid", aid);
        ClientExBean exbean = new ClientExBean(150);
        exbean.mBundle = bundle;
        exbean.mContext = mContext;
        client.sendDataToModule(exbean);
	}
    /**
     * 获取APPStroe下载状态
     * @param cb js回调
     * @param json 回调参数
     */
    public static void getAppDownloadStatus(Context mContext,String cb, String json) {
    	  // Only the client query callback name triggers a request; any other cb, including null,
    	  // is ignored, because equals is called on the constant.
    	  if (CLIENT_DOWNLOAD_QUERY_CB.equals(cb)) {
    	        ICommunication client = ModuleManager.getInstance().getClientModule();
    	        Bundle bundle = new Bundle();
    	        bundle.putString("json", json);
    	        ClientExBean exbean = new ClientExBean(151);
    	        exbean.mBundle = bundle;
    	        client.sendDataToModule(exbean);
        }
    }

	/**
	 * 大厅应用安装弹窗
	 */
	public static void popInstallGame(Context mContext, String apkPath, String apkName, String qpid, boolean flag) {
        ICommunication client = ModuleManager.getInstance().getClientModule();
        Bundle bundle = new Bundle();
        bundle.putString("apkPath", apkPath);
        bundle.putString("apkName", apkName);
        bundle.putString("qpid", qpid);
        bundle.putBoolean("flag", flag);
        ClientExBean exbean = new ClientExBean(149);
        exbean.mContext = mContext;
        exbean.mBundle = bundle;
        client.sendDataToModule(exbean);
	}

	public static void exitDialogInstall(final Context context, final Game game) {
		// Installation starts only when the package manager can parse the file as an APK, so a
		// missing or damaged file does nothing; game must be non-null because its appPath is read
		// at once.
		if (isValidApk(context, game.appPath)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the installer start from a non-activity Context, and the read grant
			// lets it open the file-provider URI built from the path.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(FileUtils.getFileProviderUriFormPathName(context, game.appPath),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			context.startActivity(intent);
		}
	}

	private static boolean isValidApk(Context context, String path) {
		return (getApplicationInfo(context, path) != null);
	}

	private static ApplicationInfo getApplicationInfo(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = null;
		// getPackageArchiveInfo returns null for a file it cannot parse, and isValidApk treats
		// that null as invalid.
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (pkgInfo != null) {
			appInfo = pkgInfo.applicationInfo;
		}
		return appInfo;
	}

	/**
	 * Created on the first registration and set back to null by notifyAll; duplicates are kept, so
	 * a callback added twice is notified twice, and List.remove drops only one entry per call.
	 */
	private static List<IPushDownLoadCallBack2> mPushCallBacks = null;
	
	public static void registerIPushCallBack(IPushDownLoadCallBack2 callback) {
		if(mPushCallBacks == null) {
			mPushCallBacks = new ArrayList<IPushDownLoadCallBack2>();
		}
		mPushCallBacks.add(callback);
	}

	public static void unregisterIPushCallBack(IPushDownLoadCallBack2 callback) {
		if (mPushCallBacks != null) {
			mPushCallBacks.remove(callback);
		}
	}

	// Notifies every registered callback once, then drops them all
	public static void notifyAll(String message) {
	    if (mPushCallBacks != null && mPushCallBacks.size() > 0) {
	        // Iterates over a copy, so a callback added or removed during onNotify does not change
	        // this round.
	        List<IPushDownLoadCallBack2> callbacks = new ArrayList<IPushDownLoadCallBack2>(mPushCallBacks);
	        for (int i = 0; i < callbacks.size(); i++) {
	            callbacks.get(i).onNotify(message);
	        }
	    }
	    
	    // This runs even when the list was empty, and it also discards callbacks registered from
	    // inside onNotify; if onNotify throws, this line is not reached and the registrations
	    // survive.
	    mPushCallBacks = null;
	}

	public static interface IPushDownLoadCallBack2 {
		public void onNotify(String message);
	}

}
