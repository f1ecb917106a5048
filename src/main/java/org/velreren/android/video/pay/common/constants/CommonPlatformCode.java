package org.velreren.android.video.pay.common.constants;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.context.utils.ApkInfoUtil;

public class CommonPlatformCode {
	/**
	 * Platform code of cashier for android-iqiyi
	 */
	protected static final String PLATFORM_ANDROID_IQIYI = "android-iqiyi";
	/**
	 * Platform code of cashier for android-pps
	 */
	protected static final String PLATFORM_ANDROID_PPS = "android-pps";


	/**
	 * Platform code of cashier for MOBILE_ANDROID_IQIYI
	 */
	protected static final String PLATFORM_ANDROID_IQIYI_NEW = "MOBILE_ANDROID_IQIYI";
	/**
	 * Platform code of cashier for MOBILE_ANDROID_PPS
	 */
	protected static final String PLATFORM_ANDROID_PPS_NEW = "MOBILE_ANDROID_PPS";

	/**
	 * An empty requestPlatform falls back to the short-form codes chosen by package. Any non-empty
	 * value is returned unchanged.
	 */
	public static String getPayPlatform(Context context, String requestPlatform) {
		String platform;
		if (TextUtils.isEmpty(requestPlatform)) {
			if (ApkInfoUtil.isQiyiPackage(context)) {
				platform = PLATFORM_ANDROID_IQIYI;
			} else {
				platform = PLATFORM_ANDROID_PPS;
			}
		} else {
			platform = requestPlatform;
		}
		return platform;
	}

	/**
	 * Gives the upper-case codes and offers no override. The iqiyi package gets
	 * MOBILE_ANDROID_IQIYI, and every other package gets MOBILE_ANDROID_PPS.
	 */
	public static String getPayPlatform(Context context) {
		String platform = PLATFORM_ANDROID_IQIYI_NEW;
		if (!ApkInfoUtil.isQiyiPackage(context)) {
			platform = PLATFORM_ANDROID_PPS_NEW;
		}
		return platform;
	}
}
