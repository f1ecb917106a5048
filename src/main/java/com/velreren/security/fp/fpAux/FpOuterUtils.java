/*
 * Static entry points for reading or requesting a device fingerprint and environment info from the
 * FingerPrintManager singleton. Every public fingerprint or env-info method first calls
 * ensureInitialized, which on the first call builds an FpConfigure from the async poster, debug
 * log, shared-prefs and device-info adapters and registers it with FingerPrintDelegate. getEnvInfo
 * and requestFingerPrint also pass through checkLicense: apps whose package differs from
 * APP_PACKAGE always pass, and the host app defers to LicenseChecker. A failed check yields an
 * empty string and, for requests, a failure callback.
 */
package com.velreren.security.fp.fpAux;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;
import com.velreren.security.fp.fpAux2.FpAsyncPoster;
import com.velreren.security.fp.fpAux2.FpDebugLog;
import com.velreren.security.fp.fpAux2.FpDeviceInfo;
import com.velreren.security.fp.fpAux2.FpSharedPrefs;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;

/**
 * @Description : 对外提供的指纹工具
 */
@SuppressWarnings({ "unused", "Convert2Lambda", "NullableProblems" })
public class FpOuterUtils {
	// Built at runtime by replacing each '|' with '.'; isHostPackage compares it against
	// Context.getPackageName.
	public static final String APP_PACKAGE = "com|qiyi|video".replace('|', '.');

	// Set only after initConfig returns, so if configuration throws, the next call retries it.
	private static boolean initialized = false;

	/**
	 * 获取缓存的指纹
	 * @param context 上下文
	 * @return 缓存的指纹
	 */
	public static String getFingerPrint(final Context context) {
		// Configuration must be in place before the manager is queried.
		ensureInitialized();
		String result = FingerPrintManager.getInstance().getCachedFingerPrint(context);
		DebugLog.d("FpOuterUtils-->", "getCachedDfp result is : " + result);
		return result;
	}

	/**
	 * 获取缓存的环境信息
	 * @param context 上下文
	 * @return 环境信息，未授权时返回空串
	 */
	public static String getEnvInfo(final Context context) {
		ensureInitialized();

		// license检查拦截
		if (!checkLicense()) {
			// An unlicensed host app gets an empty string rather than null, and nothing is logged.
			return "";
		}

		String result = FingerPrintManager.getInstance().getCachedEnvInfo(context);
		DebugLog.d("FpOuterUtils-->", "getCachedEnvInfo result is : " + result);
		return result;
	}

	/**
	 * 获取缓存的指纹
	 * @param context 上下文
	 * @return 缓存的指纹
	 */
	public static String getSpFingerPrint(final Context context) {
		ensureInitialized();
		// Same manager call as getFingerPrint, with no license check; only the log text differs.
		String result = FingerPrintManager.getInstance().getCachedFingerPrint(context);
		DebugLog.d("FpOuterUtils-->", "getSpCachedDfp result is : " + result);

		return result;
	}

	/**
	 * 当前应用包名是否为APP_PACKAGE
	 */
	public static boolean isHostPackage(@NonNull Context context) {
		String appName = context.getPackageName();
		return APP_PACKAGE.equals(appName);
	}

	/**
	 * 请求指纹
	 * @param context 上下文
	 * @param callback 回调，可为null
	 * @return 如果指纹已经缓存过了，直接返回
	 */
	public static String requestFingerPrint(final Context context, final Callback<String> callback) {
		ensureInitialized();

		// license检查拦截
		if (!checkLicense()) {
			if (callback != null) {
				// The callback is optional; when present it receives a fixed failure message, and
				// the method still returns "".
				callback.onFailed("user not licensed");
			}
			return "";
		}
		// The manager chooses between returning the cached value and starting a request; the
		// callback is forwarded unchanged and may be null.
		String cachedDfp = FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(context, callback);
		return cachedDfp;
	}

	// Hands the configuration to the delegate with the application context, then copies DebugLog's
	// debug state into the manager.
	private static void initConfig() {
		FpConfigure configure = new FpConfigure.Builder()
				.asyncPost(new FpAsyncPoster())
				.fingerPrintLog(new FpDebugLog())
				.fingerPrintSp(new FpSharedPrefs())
				.fpDeviceInfo(new FpDeviceInfo())
				.build();

		FingerPrintDelegate.getInstance().setFpConfig(QyContext.getAppContext(), configure);
		FingerPrintManager.getInstance().setIsDebug(DebugLog.isDebug());
	}

	private static boolean checkLicense() {
		// 非宿主包直接放行
		if (!isHostPackage(QyContext.getAppContext())) {
			DebugLog.log("FpOuterUtils-->", "not host package ,so return true");
			return true;
		}

		return LicenseChecker.isLicensed();
	}

	private static void ensureInitialized() {
		if (!initialized) {
			initConfig();
			initialized = true;
		}
	}
}
