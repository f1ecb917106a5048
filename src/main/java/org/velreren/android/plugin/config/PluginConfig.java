/*
 * Gathers static helpers for plugin files and versions. Download, patch, installed-APK and
 * native-library paths all start from the root that getPluginDownloadPath takes from
 * PluginInstaller, with its trailing separator. Version checks run in layers: the OnLineInstance
 * overload feeds versionCompare, which compares dotted base versions through
 * comparePluginVersion(String, String) and then settles ties by gray version. Debug-only sdcard
 * checks decide whether getSdcardInstance builds an SdcardInstance, and the remaining methods pass
 * calls on to PluginVerConfigurationPolicy, IPCPlugNative or the client module.
 */
package org.velreren.android.plugin.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.pluginlibrary.install.PluginInstaller;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;

public class PluginConfig {
	public static final String TAG = "PluginConfig";
	public static final String PLUGIN_SAVE_DIR = "qiyi_plugin";
	public static final String BUILDIN_PLUGIN_DIR = "pluginapp";
	public static final String PLUGIN_DOWNLOAD_SUFFIX = ".dl";
	public static final String PLUGIN_DOWNLOAD_PATCH_SUFFIX = ".patch";
	public static final String APK_SUFFIX = ".apk";
	

    /**
     * 正在下载中的，全路径
     * @param name
     * @return
     */
    public static String getFullSavePluginPath(String name) {
        // Appends the APK suffix and then the download suffix, so name "foo" gives
        // "<root>foo.apk.dl"; the root already ends in a separator, so nothing is inserted before
        // the name.
        return new StringBuilder()
                .append(getPluginDownloadPath())
                .append(name)
                .append(APK_SUFFIX)
                .append(PLUGIN_DOWNLOAD_SUFFIX)
                .toString();
    }

    public static String getPluginPatchPath(String pluginName) {
        // Same layout with the patch suffix: "foo" gives "<root>foo.apk.patch", next to the
        // "<root>foo.apk" that getInstalledPluginPath returns.
        return new StringBuilder()
                .append(getPluginDownloadPath())
                .append(pluginName)
                .append(APK_SUFFIX)
                .append(PLUGIN_DOWNLOAD_PATCH_SUFFIX)
                .toString();
    }

	/**
	 * 安装过的插件路径 全路径
	 *
	 * @param name
	 * @return
	 */
	public static String getInstalledPluginPath(String name) {
		// Differs from the download path only by lacking ".dl", so the in-progress file and the
		// installed one sit in the same directory.
		return new StringBuilder()
				.append(getPluginDownloadPath())
				.append(name)
				.append(APK_SUFFIX)
				.toString();
	}

    /**
     * 应用私有目录下的旧插件存放路径
     */
    @Deprecated
    public static String getPluginPath(){
        // Resolves a private app directory through the global application context, so
        // QyContext.sAppContext must be set before this runs.
        return QyContext.sAppContext.getDir(PLUGIN_SAVE_DIR, Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
    }

    /**
     * 插件下载及安装的根目录
     *
     * @return
     */
    public static String getPluginDownloadPath(){
        // Every path builder in this class starts from this value; the separator is appended here
        // so callers can concatenate names directly.
        return PluginInstaller.getPluginappRootPath(QyContext.sAppContext).getAbsolutePath() + File.separator;
    }

    /**
     * @param name plugin name
     * @return  传入对应的插件包名，传出对应插件lib路径
     */
    public static String getPluginLibsPath(String name) {
            // Gives "<root><name>/lib/", a directory inside a per-plugin folder rather than beside
            // the APK files.
            return getPluginDownloadPath() + name + File.separator
                + "lib" + File.separator;
    }
    
    /**
     * 根据libName获取libXXX.so库的路径
     * 
     * @param name
     * @param libName例如libwallet_screenshot_protect.so
     */
    public static String getPluginLibsPath(String name, String libName) {
    	// The name is kept only when it has both the "lib" prefix and the ".so" suffix; otherwise
    	// both are added, so "wallet" becomes "libwallet.so". A null libName throws
    	// NullPointerException here.
    	String soName = (libName.startsWith("lib") && libName.endsWith(".so"))
    			? libName : ("lib" + libName + ".so");
    	return getPluginLibsPath(name) + soName;
    }

	/**
	 * 比较插件版本号
	 * @param l 比较方，包含插件版本号和插件灰度版本号。
	 * @param r 被比较方，包含插件版本号和插件灰度版本号。
	 * @return VERSION_COMPARE_RESULT_VALUE_LEFT_EQUALS_RIGHT：等于 <p>
	 *     VERSION_COMPARE_RESULT_VALUE_LEFT_GREATER_THAN_RIGHT：大于  <p>
	 *     VERSION_COMPARE_RESULT_VALUE_LEFT_LESS_THAN_RIGHT：小于   <p>
	 */
    public static int comparePluginVersion(OnLineInstance l, OnLineInstance r) {
		int result = VERSION_COMPARE_RESULT_VALUE_LEFT_EQUALS_RIGHT;
		// The default on the previous line is overwritten; the result is whatever versionCompare
		// returns for both sides' base and gray versions.
		result = versionCompare(l.plugin_ver, l.plugin_gray_ver, r.plugin_ver, r.plugin_gray_ver);
		return result;
	}

	/**
	 * 比较插件版本号
	 * @param pluginVerLeft 比较方的插件版本号
	 * @param pluginGrayVerLeft 比较方的插件灰度版本号
	 * @param pluginVerRight 被比较方的插件版本号
	 * @param pluginGrayVerRight 被比较方的插件灰度版本号
	 *
	 * @return -1：options 后面的小 <p>
	 * 1:options 后面的大 <p>
	 * 0：相等  <p>
	 */
	public static int versionCompare(String pluginVerLeft, String pluginGrayVerLeft
			, String pluginVerRight, String pluginGrayVerRight) {
		int result = 0;
		// The raw result may be any int: "1.2.3" against "1.2.10" yields 3 - 10 = -7, which the
		// else branch reduces to -1.
		result = comparePluginVersion(pluginVerLeft, pluginVerRight);
		// Gray versions only break ties between equal base versions; when both sides have one,
		// result stays 0 because the gray strings themselves are never compared.
		if (result == VERSION_COMPARE_RESULT_VALUE_LEFT_EQUALS_RIGHT) {
			//1.左侧没有灰度版本，右侧有灰度版本，左侧更新
			if (TextUtils.isEmpty(pluginGrayVerLeft) && !TextUtils.isEmpty(pluginGrayVerRight)) {
				result = VERSION_COMPARE_RESULT_VALUE_LEFT_GREATER_THAN_RIGHT;
			//2.左侧有灰度版本，右侧没有灰度版本，右侧更新
			} else if (!TextUtils.isEmpty(pluginGrayVerLeft) && TextUtils.isEmpty(pluginGrayVerRight)) {
				result = VERSION_COMPARE_RESULT_VALUE_LEFT_LESS_THAN_RIGHT;
			//3.两侧都没有灰度版本，视为相等
			} else if (TextUtils.isEmpty(pluginGrayVerLeft) && TextUtils.isEmpty(pluginGrayVerRight)){
				result = VERSION_COMPARE_RESULT_VALUE_LEFT_EQUALS_RIGHT;
			}
		} else {
			result = result > 0
					? VERSION_COMPARE_RESULT_VALUE_LEFT_GREATER_THAN_RIGHT
					: VERSION_COMPARE_RESULT_VALUE_LEFT_LESS_THAN_RIGHT;
		}
		return result;
	}

	/**
	 * 比较插件版本号
	 * @return 负数：左侧的小 <p>
	 * 正数:左侧的大<p>
	 * 0：相等  <p>
	 */
	public static int comparePluginVersion(String pluginVerLeft, String pluginVerRight) {
		// TextUtils.equals treats two nulls as equal, so null against null returns 0 before the
		// emptiness checks.
		if (TextUtils.equals(pluginVerLeft, pluginVerRight))
			return 0;
		if (TextUtils.isEmpty(pluginVerLeft)) {
			return -1;
		} else if (TextUtils.isEmpty(pluginVerRight)) {
			return 1;
		}
		// Splits on a literal dot; a string made only of dots, such as "..", yields an empty
		// array, which the checks below turn into -1 or 1.
		String[] leftVerArray = pluginVerLeft.split("\\.");
		String[] rightVerArray = pluginVerRight.split("\\.");
		if (leftVerArray == null || leftVerArray.length == 0) {
			return VERSION_COMPARE_RESULT_VALUE_LEFT_LESS_THAN_RIGHT;
		}
		if (rightVerArray == null || rightVerArray.length == 0) {
			return VERSION_COMPARE_RESULT_VALUE_LEFT_GREATER_THAN_RIGHT;
		}

		try {
			// Walks the left segments; if the right runs out first, the left is longer and wins,
			// e.g. "1.2.1" against "1.2" returns 1, whereas "1.2" against "1.2.0" finishes the
			// loop and falls to -1.
			for (int i = 0; i < leftVerArray.length; i++) {
				if (rightVerArray.length < (i + 1)) {
					return 1;
				}

				// A non-numeric segment such as the "x" in "1.x" throws NumberFormatException, and
				// the catch falls through to -1 whichever side held it.
				if (Integer.valueOf(leftVerArray[i]).intValue() != Integer.valueOf(rightVerArray[i]).intValue()) {
					// Returns the difference of the first unequal segment, e.g. "2.0" against
					// "1.9" gives 1 and "1.3" against "1.10" gives -7.
					return Integer.valueOf(leftVerArray[i]).intValue() - Integer.valueOf(rightVerArray[i]).intValue();
				}
			}
		} catch(NumberFormatException e) {
			// 版本号无法解析时视为左侧较小
			ExceptionUtils.printStackTrace(e);
		}

		// 各位都相等（左侧不长于右侧）或解析出错时，视为左侧较小
		return -1;
	}

    /**
     * versionCompare and the OnLineInstance overload return only these three values, while
     * comparePluginVersion(String, String) can return any int whose sign carries the meaning.
     */
    public static final int VERSION_COMPARE_RESULT_VALUE_LEFT_EQUALS_RIGHT = 0;
	public static final int VERSION_COMPARE_RESULT_VALUE_LEFT_GREATER_THAN_RIGHT = 1;
	public static final int VERSION_COMPARE_RESULT_VALUE_LEFT_LESS_THAN_RIGHT = -1;
    /**
     * 根据系统语言获取内置插件配置文件的路径
     * @param plugName
     * @return
     */
    public static String getBuildInPluginByLang(String plugName){
    	String buildinPlug = null;
    	AreaMode.Lang sysLang = ModeContext.getSysLang();
    	// CN and every unlisted language use the plain file; only TW and HK pick region-suffixed
    	// variants, e.g. "foo" under TW gives "pluginapp/foo/foo-zh-rTW.xml", joined with "/"
    	// rather than File.separator.
    	switch (sysLang) {
    	case CN:
    		buildinPlug = BUILDIN_PLUGIN_DIR + "/" + plugName + "/" + plugName + ".xml";
    		break;
		case TW:
			buildinPlug = BUILDIN_PLUGIN_DIR + "/" + plugName + "/" + plugName + "-zh-rTW.xml";
			break;
		case HK:
			buildinPlug = BUILDIN_PLUGIN_DIR + "/" + plugName + "/" + plugName + "-zh-rHK.xml";
			break;
		default:
			buildinPlug =  BUILDIN_PLUGIN_DIR + "/" + plugName + "/" + plugName + ".xml";
			break;
    	}
    	return buildinPlug;
    }

	/**
	 * 通过客户端模块获取插件列表config的url
	 * @param context
	 * @param data
	 * @return
	 */
	public static String buildPlugListUrl(Context context, String data) {

		// Asks the client module for the URL through a ClientExBean with action id 1033, passing
		// data under the "extraParams" bundle key; the reply is cast to String, so any other type
		// throws ClassCastException.
		ICommunication communication = ModuleManager.getInstance().getClientModule();
		ClientExBean bean = new ClientExBean(1033);
		Bundle bundle = new Bundle();
		bundle.putString("extraParams", data);
		bean.mBundle = bundle;

		String url = (String) communication.getDataFromModule(bean);
		return url;
	}

	public static boolean isSupportVersion(String minSuport, String maxSupport, String cuVersion) {
		// Pure delegation; the three version strings reach PluginVerConfigurationPolicy unchanged.
		return PluginVerConfigurationPolicy.isSupportVersion(minSuport, maxSupport, cuVersion);
	}

	/**
	 * 判断一个插件是否安装在本地
	 *
	 * @param context context
	 * @param pluginPkgName 插件包名
	 * @return true, 安装在本地；否则false
	 */
	public static boolean isInstallLocalPlugin(Context context, String pluginPkgName) {
		// An empty name returns false without touching storage.
		if (StringUtils.isEmpty(pluginPkgName)) {
			return false;
		}
		return checkIsInstallLocal(context, pluginPkgName);
	}

	/**
	 * 判断插件是否安装在本地
	 *
	 * @param context context
	 * @param pluginName 插件包名
	 * @return true,安装在本地；否则false
	 */
	private static boolean checkIsInstallLocal(Context context, String pluginName) {
		// Storage is only examined when PluginDebugLog reports debug mode; otherwise this returns
		// false, which in turn makes getSdcardInstance return null.
		boolean isAuto = false;
		if (PluginDebugLog.isDebug()) {
			try {
				// A null context skips the permission check and goes straight to the storage
				// lookup.
				if (null != context
						&& ContextCompat.checkSelfPermission(context
						, "android.permission.READ_EXTERNAL_STORAGE")
						!= PackageManager.PERMISSION_GRANTED) {
					PluginDebugLog.log(TAG, "there is no permission of READ_EXTERNAL_STORAGE ERROR");

					return isAuto;
				}

				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File sdcardPath = Environment.getExternalStorageDirectory();
					if (null != sdcardPath) {
						String logFilePath = sdcardPath.getPath()
								+ File.separator + pluginName + ".log";
						String patchFilePath = sdcardPath.getPath()
								+ File.separator + pluginName + APK_SUFFIX;
						File logFile = new File(logFilePath);
						File patchFile = new File(patchFilePath);
						// Both "<sdcard>/<name>.log" and "<sdcard>/<name>.apk" must exist, the
						// latter being the path getSdcardApk builds; either file alone does not
						// count.
						isAuto = logFile.exists() && patchFile.exists();
					}
				}
			} catch (Exception e) {
				// Any failure in the permission or storage calls is logged and leaves the result
				// false.
				ExceptionUtils.printStackTrace(e);
			}
		}

		return isAuto;
	}

	/**
	 * 判断是否需要手动安装插件
	 *
	 * @param context context
	 */
	public static boolean fourceInstallPluginByManual(Context context) {
		boolean isManual = false;
		// Outside debug mode the sdcard file is never consulted and the answer is false.
		if (!PluginDebugLog.isDebug()) {
			PluginDebugLog.log("debugAutoInstall:", "not debug mode,close debug back door!");
			return isManual;
		}

		try {

			if (null != context
					&& ContextCompat.checkSelfPermission(context
					, "android.permission.READ_EXTERNAL_STORAGE")
					!= PackageManager.PERMISSION_GRANTED) {
				PluginDebugLog.log("debugAutoInstall:", "there is no permission of READ_EXTERNAL_STORAGE ERROR");

				return isManual;
			}

			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File sdcardPath = Environment.getExternalStorageDirectory();
				if (null != sdcardPath) {
					String fileName = "debug_plugin_not_auto_install.log";
					String logFilePath = sdcardPath.getPath()
							+ File.separator + fileName;
					File logFile = new File(logFilePath);
					// Only the presence of this fixed file at the external storage root matters;
					// its contents are not read.
					isManual = logFile.exists();
				}
			}
		} catch (Exception e) {
			ExceptionUtils.printStackTrace(e);
		}
		return isManual;
	}

	/**
	 * 获取sdcard上插件包全路径名
	 *
	 * @param pluginPkgName 插件包名
	 * @return 全路径名
	 */
	public static String getSdcardApk(String pluginPkgName) {
		// Returns an empty string, not null, when external storage is not mounted, and the name is
		// logged in either case.
		String path = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdcardPath = Environment.getExternalStorageDirectory();
			if (null != sdcardPath) {
				path = sdcardPath.getPath() + File.separator + pluginPkgName + APK_SUFFIX;
			}
		}

		PluginDebugLog.log(TAG, "getPath:" + pluginPkgName);
		return path;
	}

	/**
	 * 判断当前插件是否允许在非WIFI下载。
	 *
	 * @return 是否允许
	 */
	public static boolean allowedDownloadNotUnderWifi(String pkgName) {
		return PluginVerConfigurationPolicy.allowedDownloadNotUnderWifi(pkgName);
	}

	/**
	 * 通过插件包名判断该插件是否在运行.
	 *
	 * @param pkgName 插件包名
	 * @return true, 该插件在运行中。否则false
	 */
	public static boolean isPluginRunning(String pkgName) {
		// Both this and killBackgroundPlugin delegate to IPCPlugNative: this uses its static
		// method, while killing goes through the object returned by getInstances().
		return IPCPlugNative.isPluginRunning(pkgName);
	}

	/**
	 * 杀掉后台运行的插件
	 *
	 * @param pkgName 插件包名
	 * @return true, 杀掉后台进程成功。 false, 杀掉失败
	 */
	public static boolean killBackgroundPlugin(final String pkgName) {
		return IPCPlugNative.getInstances().killBackgroundPlugin(pkgName);
	}

	/**
	 * 根据场景，获取SdcardInstance对象
	 *
	 * @return SdcardInstance对象，如果返回null代表应该从网络或内置获取
	 */
	public static SdcardInstance getSdcardInstance(Context context, OnLineInstance mInstance){
		SdcardInstance sdcardInstance = null;
		// Depends on checkIsInstallLocal, so outside PluginDebugLog debug mode sdcardInstance
		// stays null.
		if(isInstallLocalPlugin(context, mInstance.packageName)){//sdcard上有插件，应当从sdcard安装
			try {
				// Copies the online instance by serializing it with toJsonStr and parsing it back
				// into the SdcardInstance; a JSONException here leaves null, so the caller falls
				// back to network or built-in install.
				sdcardInstance = new SdcardInstance(mInstance.certainPlugin, new JSONObject(mInstance.toJsonStr()));
			} catch (JSONException e) {
				ExceptionUtils.printStackTrace(e);
			}
		}
		// Logging is gated by DebugLog.isDebug(), a different flag from the
		// PluginDebugLog.isDebug() check that controls the sdcard lookup.
		if(DebugLog.isDebug()){
			if (sdcardInstance == null) {
				PluginDebugLog.log("debug install plugin:", mInstance.packageName + " install from net or buildin!");
			} else {
                PluginDebugLog.log("debug install plugin:", mInstance.packageName + " install from sdcard!");
			}
		}
		return sdcardInstance;
	}
}
