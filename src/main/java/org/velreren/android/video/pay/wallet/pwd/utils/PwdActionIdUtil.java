/*
 * Keeps one process-wide action id in a static field; each setActionId call replaces it for all
 * readers.
 */
package org.velreren.android.video.pay.wallet.pwd.utils;

/** 
 * 传递actionId参数的工具类
 */
public class PwdActionIdUtil {

	public  static int getActionId() {
		return actionId;
	}
	public  static void setActionId(int actionId) {
		PwdActionIdUtil.actionId=actionId;
	}
	private static int actionId ;
}
