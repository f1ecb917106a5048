/*
 * Static entry points that forward BI settings (service switch, debug flag, uid and platform,
 * location, login id) to UserBehavior, which stores them through BiSharedPreferencesHelper. Most
 * setters run only while the static pps_event_open flag is true. setPPSServiceSwitch stores the
 * switch and updates that flag in one call, so while it is false those setters do nothing. The two
 * storage setters skip the flag and write preferences directly.
 */
package org.velreren.android.plugin.plugins.bi;

import android.content.Context;

import org.velreren.android.gps.BiSharedPreferencesHelper;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * 控制pps的事件发送及是否开启
 */
public class BIController {
	//pps的日至开关，默认打开
	public static boolean pps_event_open = true;
	// pps底层日志开关
	public static boolean bilog = false;
	
	/**
	 * 设置pps事件开关
	 * */
	public static void set_pps_event_open(boolean pps_event_open){
		// Only the in-memory flag changes here; the persisted BI_SWITCH value is written by
		// setPPSServiceSwitch.
		BIController.pps_event_open = pps_event_open;
	}
	
	/**
	 * 设置pps模块是否使用，如果不使用，则不会向pps发送任何消息
	 * */
	public static void setPPSServiceSwitch(Context context , boolean open){
		UserBehavior.setStartServiceSwitch(context, open);
		set_pps_event_open(open);
		
	}
	
	
	/**
	 * 设置pps底层日志系统，使用bilog的值
	 * */
	public static void pps_event_log(Context context, boolean debug){
		if(pps_event_open){
			// Writes the static bilog value under LOG_DEBUG_KEY.
			UserBehavior.setDebug(context, bilog);
		}
	}
	
	/**
	 * 设置pps底层uid存储对象
	 * */
	public static void set_pps_uid(Context context){
		if(pps_event_open){
			String uid = QyContext.getQiyiId(context);
			
			// The platform string stored with the uid depends on whether ApkInfoUtil.isQiyiPackage
			// reports the running package.
			if(ApkInfoUtil.isQiyiPackage(context)){
				UserBehavior.setUuidAndPlatform(uid, "iqiyi_android", context);
			} else{
				UserBehavior.setUuidAndPlatform(uid, "pps_android", context);
			}
		}
	}
	
	/**
	 * 设置pps定位参数
	 * */
	public static void setLocation(Context context , String lati , String longti){
		if(pps_event_open){
			UserBehavior.setLocation(context, lati, longti);
		}
	}
	
	/**
	 * 设置pps底层登录id，为空时使用"-"
	 * 
	 */
	public static void set_pps_loginId(String uid , Context context){
		if(pps_event_open){
			// Login ids that StringUtils.isEmpty rejects are stored as "-" so the key gets a
			// non-empty value.
			if(!StringUtils.isEmpty(uid)){
				UserBehavior.setLoginId(uid, context);
			} else {
				UserBehavior.setLoginId("-", context);
			}
		}
	}
	
	
	
	/**
	 * 
	 * 将存储信息收集状态设为开启
	 * 
	 * @param context
	 * @param status
	 */
	public static void setStorageInfoStatus(Context context, boolean status) {
		
		BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
		sp.putBooleanValue("STORAGE_INFO_STATUS", true);
	}
	

	
	
	
	/**
	 * 设置两次存储信息收集之间的间隔
	 * 
	 * 
	 * @param context
	 * @param interval
	 *            存储空间收集信息间隔
	 * 
	 */
	public static void setStorageInterval(Context context, int interval) {
		
		BiSharedPreferencesHelper sp = BiSharedPreferencesHelper.getInstance(context);
		// The interval is stored as given, with no range check.
		sp.putIntValue("STORAGE_COLLECT_INTERVAL", interval);
	}
	
	
	
}
