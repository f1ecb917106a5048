/*
 * Persists BI plugin settings into BiSharedPreferencesHelper under fixed keys: login id, uuid and
 * platform, location, service switch, channel key and debug flag. setUuidAndPlatform also writes
 * uuid and platform to a file on public storage via saveUUID and refreshes the channel key. Each
 * setter fetches the helper per call and keeps no state of its own.
 */
package org.velreren.android.plugin.plugins.bi;

import android.content.Context;
import android.os.Environment;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.gps.BiSharedPreferencesHelper;
import org.velreren.basecore.storage.NoPermissionException;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

public class UserBehavior {
	public static final String SDCardFilename = "corefile";
	public static final String TAG = "tv.pps.bi.UserBehavior";

	// 设置下次启动传输收集信息的时间段
	public static int START_DELIVER_SERVICE_TIME = 3600000;
	// 设置下次启动waas服务获取信息的时间段
	public static int START_USERINFO_SEARCH_TIME = 1800000;

	/**
	 * 设置登录id
	 */
	public static void setLoginId(String loginID , Context context) {
		BiSharedPreferencesHelper sharedPreferencesHelper = BiSharedPreferencesHelper
				.getInstance(context);
		sharedPreferencesHelper.putStringValue(
				"BI_LOGIN_ID", loginID);
	}
	
	/**
	 * 设置uuid和platform, 并写入存储文件
	 */
	public static void setUuidAndPlatform(String uuid, String platform,
			Context context) {
		BiSharedPreferencesHelper sharedPreferencesHelper = BiSharedPreferencesHelper
				.getInstance(context);
		sharedPreferencesHelper.putStringValue(
				"BI_UUID", uuid);
		sharedPreferencesHelper.putStringValue(
				"BI_PLATFROM", platform);
		
		// Passes the app's own package name, which saveUUID uses both as a directory segment and
		// as the file name.
		saveUUID(new String[]{"uuid:" +uuid , "platform:"+platform}, context.getPackageName());
		
		
		/**
		 * 另外也在这里设置一下channelKey
		 */
		setChannelKey(context);
	}
	
	
	public static void setLocation(Context context, String lati , String longti){
		DebugLog.d(TAG, "setLocation lati = " , lati , ", longti = " , longti);
		BiSharedPreferencesHelper sharedPreferencesHelper = BiSharedPreferencesHelper
				.getInstance(context);
		sharedPreferencesHelper.putStringValue("BI_LOCATION_LATI", lati);
		sharedPreferencesHelper.putStringValue("BI_LOCATION_LONGTI", longti);
		
		// The same values go under a second, KEY_-prefixed key pair, so readers of either pair see
		// the same location.
		sharedPreferencesHelper.putStringValue("KEY_LOCATION_LATI", lati);
		sharedPreferencesHelper.putStringValue("KEY_LOCATION_LONGTI", longti);
	}
	
	/**
	 * 使用信息写入文件中
	 * 
	 * @param context
	 *            信息
	 */
	public static void saveUUID(String[] context , String packageName) {
		FileOutputStream fos = null;
		File rootFile = null;
		// 判断是否有sdcard权限并获取目录
		try {
			// Uses the application context from QyContext rather than the caller's; a
			// NoPermissionException leaves rootFile null and the method returns without writing.
			rootFile = StorageCheckor.getStoragePublicDir(
					QyContext.sAppContext, null);
		} catch (NoPermissionException e) {
			ExceptionUtils.printStackTrace(e);
		}
		if (rootFile == null) {
			DebugLog.log(TAG, "saveUUID>>rootFile==null");
			return;
		}

		String filename = rootFile.getAbsolutePath();
		StringBuffer sb = new StringBuffer();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// For a root of /storage/x and package com.a, the file becomes
			// /storage/x/Android/data/com.a/files/corefile/com.a.
			filename += "/Android/data/" + packageName
					+ "/files/" + SDCardFilename + File.separator; // 该目录会随App卸载而一起删除
			File dir = new File(filename);// 创建目录
			{
				if (!dir.exists()) {
					// The mkdirs result is not checked; if the directory is still missing, opening
					// the stream throws and the catch below logs it.
					dir.mkdirs();
				}
			}

			try {
				// 存储文件采用包名作为存储文件名
				File pa = new File(dir, packageName);
				// 这里不做删除,也不更新信息
				if (pa.exists()) {
					DebugLog.log(TAG,"\u4fdd\u5b58uuid\u6587\u4ef6\u5df2\u5b58\u5728,\u4e0d\u505a\u4efb\u4f55\u5904\u7406");
					return;
				}

				fos = new FileOutputStream(pa);

				// Joins entries with '#' and no trailing separator: {"uuid:u1", "platform:p"}
				// becomes "uuid:u1#platform:p".
				for (int i = 0; i < context.length; i++) {
					if (i == context.length - 1) {
						sb.append(context[i]);
					} else {
						sb.append(context[i] + "#");
					}
				}
				fos.write(sb.toString().getBytes("UTF-8")); // 采用UTF-8编码
				fos.flush();
				DebugLog.log(TAG,"\u6210\u529f\u4fdd\u5b58UUID\u548cPlatform\u5230", pa.toString());
			} catch (Exception e) {
				ExceptionUtils.printStackTrace(e);
			} finally {
				// Closing in finally releases the stream on both the success and the exception
				// paths.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						ExceptionUtils.printStackTrace(e);
					}
				}
			}
		} else {
			DebugLog.log(TAG,"SD\u5361\u4e0d\u5b58\u5728");
		}
	}
	
	/**
	 * 设置bi服务启动开关
	 * 
	 * */
	public static void setStartServiceSwitch(Context context, boolean open){
		BiSharedPreferencesHelper sharedPreferencesHelper = BiSharedPreferencesHelper
				.getInstance(context);
		sharedPreferencesHelper.putBooleanValue("BI_SWITCH",open);
	}
	
	/**
	 * 设置渠道key
	 * */
	public static void setChannelKey(Context context){
		// The value is read from AppConstants.param_mkey_phone at call time, so later changes to
		// that field reach preferences only on the next call.
		String channelKey = AppConstants.param_mkey_phone;		
		BiSharedPreferencesHelper sharedPreferencesHelper = BiSharedPreferencesHelper
				.getInstance(context);
		sharedPreferencesHelper.putStringValue("channel_key", channelKey);
	}
	
	
	public static void setDebug(Context context, boolean debug){
		BiSharedPreferencesHelper biSharedPreferencesHelper = BiSharedPreferencesHelper
				.getInstance(context);
		biSharedPreferencesHelper.putBooleanValue(
				"LOG_DEBUG_KEY", debug);
	}
}
