/*
 * Opens the wallet password and security setting screens, and holds one static pay-password result
 * listener for them to read. Each jump builds an explicit Intent whose component is an activity
 * class name string in the caller's own package, so the target is found when the activity starts,
 * not at compile time. The listener slot holds one listener at a time: setting replaces it and
 * unRegisterSetPwdListener sets it to null.
 */
package org.velreren.android.video.pay.wallet.pwd.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.video.pay.wallet.listeners.ISetPayPwdResultListener;

/** 
 * 处理跳转页面的工具类
 */
public class WPwdJumpUtil {
	
	public static final String pageSecurity = "pageSecurity";
   private static final String TO_USER_INFO_ACTIVITY="org.velreren.android.video.pay.wallet.pwd.activities.WSecuritySettingActivity";
   private static final String TO_PWD_ACTIVITY="org.velreren.android.video.pay.wallet.pwd.activities.WPayPwdControllerActivity";

   /**
    * Static, so a listener set here stays reachable until it is replaced or cleared.
    */
   private static ISetPayPwdResultListener sISetPayPwdResultListener;
   
   public static void unRegisterSetPwdListener() {
	   WPwdJumpUtil.sISetPayPwdResultListener=null;
   }
   
   public static ISetPayPwdResultListener getISetPayPwdResultListener() {
	   return WPwdJumpUtil.sISetPayPwdResultListener;
   }
   
   public static void setISetPayPwdResultListener(ISetPayPwdResultListener sPayPwdResultListener) {
	   WPwdJumpUtil.sISetPayPwdResultListener=sPayPwdResultListener;
   }

   public static void toPayPwdPages(Context context ,int actionId) {
	   Intent intent = new Intent();
	   intent.putExtra("actionId",actionId);
	   intent.setComponent(new ComponentName(context.getPackageName(), TO_PWD_ACTIVITY));
		context.startActivity(intent);
	}
   /**
    * Same target as the two-argument version; the int origin goes under "from_for_title", a
    * different key from the String overload's "from".
    */
   public static void toPayPwdPages(Context context ,int actionId,int from) {
	   Intent intent = new Intent();
	   intent.putExtra("actionId",actionId);
	   intent.putExtra("from_for_title",from);
	   intent.setComponent(new ComponentName(context.getPackageName(), TO_PWD_ACTIVITY));
		context.startActivity(intent);
	}
   public static void toPayPwdPages(Context context ,int actionId,String from) {
	   Intent intent = new Intent();
	   intent.putExtra("actionId",actionId);
	   intent.putExtra("from",from);
	   intent.setComponent(new ComponentName(context.getPackageName(), TO_PWD_ACTIVITY));
		context.startActivity(intent);
	}
   
	/**
	 * Starts the security setting screen with no extras.
	 */
	public static void toSecuritySettingPage(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context.getPackageName(), TO_USER_INFO_ACTIVITY));
		context.startActivity(intent);
	}

}
