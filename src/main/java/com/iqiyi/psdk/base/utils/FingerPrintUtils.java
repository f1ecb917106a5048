/*
 * Supplies the device fingerprint string. getDfp2 prefers the value stored in the passport profile
 * and asks the fingerprint module only when that value is empty. requestFingerPrint asks the
 * module to produce one through a callback whose outcome is only logged.
 */
package com.iqiyi.psdk.base.utils;

import com.iqiyi.psdk.base.PassportSdkFacade;

import org.velreren.video.module.fingerprint.exbean.FingerPrintCallBack;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class FingerPrintUtils {

	public static String getDfp2() {
		String fingerFromProfile = PassportSdkFacade.getPassportProfile().getDfp();
		// 如果从配置文件中获取到的指纹为空，则主动向FingerPrintModule获取相应数据
		return StringUtils2.isEmpty(fingerFromProfile) ? fetchFingerPrintFromModule() : fingerFromProfile;
	}

	private static String fetchFingerPrintFromModule() {
		// 把所有访问模块的代码都放置try/catch内部，防止意外奔溃
		try {
			FingerPrintExBean expBean = new FingerPrintExBean(101);
			expBean.context = PassportSdkFacade.getAppContext();
			// The module's reply is cast to String. Any RuntimeException here, including a failed
			// cast, is logged and turned into an empty string, so callers of getDfp2 get "" rather
			// than an exception.
			return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(expBean);
		} catch (RuntimeException e) {
			ExceptionLogger.printStackTrace(e);
			return "";
		}
	}

	public static void requestFingerPrint() {
		FingerPrintExBean expBean = new FingerPrintExBean(104);
		expBean.context = PassportSdkFacade.getAppContext();
		expBean.callBack = new FingerPrintCallBack() {
			@Override
			public void onFailed(String message) {
				PassportLog.logPassport("GphoneClient", "[FingerPrint] getFingerPrint failed!");
			}

			@Override
			public void onSuccess(String s) {
				PassportLog.logPassport("GphoneClient", "[FingerPrint] getFingerPrint success!");
			}
		};
		// Nothing is returned to the caller; the callback above only logs success or failure.
		ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(expBean);
	}

	// 返回一个默认的设备指纹
	public static String getDefaultFingerPrint() {
		return "";
	}
}
