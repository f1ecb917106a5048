/*
 * Chooses which package name to report, the debug package or the regular one, based on isDebugPPS.
 */
package org.velreren.basecore.utils;

import com.iqiyi.pushsdk.log.DebugLog;

public class PPSUtils {
	private static final String TAG = "PPSUtils";
	/**
	 * pps 独播包名
	 */
	private final static String PPS_PACKAGE = "tv.pps.mobile";
	/**
	 * 奇艺联播包名
	 */
	private final static String QIYI_PACKAGE = "com.velreren.video";
	/**
	 * PPS 默认渠道号
	 */
	public static final String PPS_DEFAULT_CHANNEL_KEY = "";
	
	/**
	 * @return 独播或联播包名
	 */
	public static String getPackage(){
		String packageName = isDebugPPS() ? PPS_PACKAGE : QIYI_PACKAGE;
		return packageName;
	}
	/**
	 * @return 是否启用独播，始终为 false
	 */
	public static boolean isDebugPPS(){
		// Starts false and nothing changes it, so getPackage always returns QIYI_PACKAGE.
		boolean isDebugPPS = false;
		if (DebugLog.isDebug()) {
		}
		return isDebugPPS;
	}
}
