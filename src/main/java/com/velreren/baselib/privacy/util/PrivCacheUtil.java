package com.velreren.baselib.privacy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.PrivacyStrategy;
import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.privacy.ctx.PrivacyContext;
import com.velreren.baselib.privacy.model.CacheStringModel;

import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 隐私安全缓存信息 安全隐私相关缓存专用方法 环境变化时需要更新缓存标识
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PrivCacheUtil {

    private static final String LINE = "_";

    private static final String KEY_SUFFIX_FLAG = "_cache_flag";

    private static ConcurrentHashMap<String, String> sPrivacyCacheMap = new ConcurrentHashMap<>();

    private static String sAppVersion;

    private static String sFingerPrint;

    private static long sAppInstallTime = -1;

    private static String getAppVersion(Context context) {
        if (!TextUtils.isEmpty(sAppVersion)) {
            return sAppVersion;
        }
        PackageInfo packageInfo = PrivacyApi.getPhPkgInfo(context, context.getPackageName(), 0);
        if (packageInfo != null) {
            sAppVersion = packageInfo.versionName + packageInfo.versionCode;
        }
        return sAppVersion;
    }

    private static String getFingerPrint() {
        if (!TextUtils.isEmpty(sFingerPrint)) {
            return sFingerPrint;
        }
        try {
            sFingerPrint = URLEncoder.encode(TextUtils.isEmpty(Build.FINGERPRINT) ? Build.VERSION.RELEASE : Build.FINGERPRINT, "UTF-8");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return sFingerPrint;
    }

    private static long getFirstInstallTime(Context context) {
        if (sAppInstallTime != -1) {
            return sAppInstallTime;
        }
        PackageInfo packageInfo = PrivacyApi.getPhPkgInfo(context, context.getPackageName(), 0);
        if (packageInfo != null) {
            return packageInfo.firstInstallTime;
        }
        return -2;
    }

    /**
     * 从SP中获取指定值，获取前需鉴权一次
     */
    private static String getPriValueFromSp(final Context context, final String key) {
        if (context == null || TextUtils.isEmpty(key) || !PrivacyStrategy.canGetCache()) {
            return "";
        }
        try {
            String getValue;
            if (sPrivacyCacheMap.containsKey(key)) {
                String value = sPrivacyCacheMap.get(key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
            getValue = PrivacyContext.decodeValue(context, SharedPreferencesFactory.get(context, key, "", "qy_private_policy"));
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "getValueFromSp, k=", key, " v=", getValue);
            }
            if (!TextUtils.isEmpty(getValue)) {
                sPrivacyCacheMap.put(key, getValue);
            }
            return getValue;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return "";
    }

    private static boolean isNeedRefreshCache(Context context, String key, String cacheKey) {
        String finalKey = cacheKey;
        if (!TextUtils.isEmpty(key)) {
            finalKey += key;
        }
        String flagStr = SharedPreferencesFactory.get(context, finalKey + KEY_SUFFIX_FLAG, "", "qy_private_policy");
        if (TextUtils.isEmpty(flagStr)) {
            return true;
        }
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "isNeedRefreshCache#", finalKey, ": ", flagStr);
        }
        String[] split = flagStr.split(LINE);
        boolean isNeedRefresh = true;
        if (split.length >= 3) {
            // flag = installTime + "_" + appversion + "_" + fingerprint
            String oldAppInstallTime = split[0];
            String oldAppVersion = split[1];
            String oldFingerPrint = split[2];

            String nowAppInstallTime = getFirstInstallTime(context) + "";
            String nowAppVersion = getAppVersion(context);
            String nowFingerPrint = getFingerPrint();
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", finalKey, " realAppInstallTime:", nowAppInstallTime,
                        " realAppVersion:", nowAppVersion, " realFingerPrint:", nowFingerPrint);
            }
            isNeedRefresh = !TextUtils.equals(flagStr, nowAppInstallTime + LINE + nowAppVersion + LINE + nowFingerPrint);
        }
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "isNeedRefreshCache#", finalKey, ":", flagStr, " result:", isNeedRefresh);
        }
        return isNeedRefresh;
    }

    /**
     * 从Model内取，没有的话从SP中读取，读到后保存到Model中。
     */
    public static String readAndSaveCacheValueIfNeed(Context context, CacheStringModel cacheStringModel, String key, String cacheKey) {
        if (context == null || cacheStringModel == null || TextUtils.isEmpty(cacheKey)) {
            return "";
        }
        String result = null;
        String finalKey = cacheKey;
        boolean hasKey = !TextUtils.isEmpty(key);
        if (hasKey) {
            result = cacheStringModel.getValue(key);
        } else {
            result = cacheStringModel.getValue();
        }

        if (TextUtils.isEmpty(result)) {
            if (hasKey) {
                finalKey += key;
            }
            result = getPriValueFromSp(context, finalKey);

            // 读取后再校验一次缓存标识，环境变化时丢弃缓存值
            if (!TextUtils.isEmpty(result) && isNeedRefreshCache(context, key, cacheKey)) {
                result = "";
            }

            // 取到了就存到Model中
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "readAndSaveCacheValueIfNeed#", cacheKey, "#", key, " = ", result, " canGetCache:", PrivacyStrategy.canGetCache());
            }
            if (!TextUtils.isEmpty(result)) {
                if (hasKey) {
                    cacheStringModel.setValue(key, result);
                } else {
                    cacheStringModel.setValue(result);
                }
            }
        }
        return result;
    }

    private static void saveCacheIntervalFlag(Context context, String key, String cacheKey) {
        long firstInstallTime = getFirstInstallTime(context);
        String appVersion = getAppVersion(context);
        String fingerPrint = getFingerPrint();

        // 拼装原则：安装时间_版本_系统指纹
        StringBuilder sb = new StringBuilder();
        sb.append(firstInstallTime).append(LINE);
        sb.append(appVersion).append(LINE);
        sb.append(fingerPrint);

        String finalKey = cacheKey;

        if (!TextUtils.isEmpty(key)) {
            finalKey += key;
        }
        SharedPreferencesFactory.set(context, finalKey + KEY_SUFFIX_FLAG,
                sb.toString(), "qy_private_policy", true);

        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "saveCacheIntervalFlag#", finalKey, ":", sb);
        }
    }

    /**
     * 保存指定key的数据
     */
    public static void setPriValueToSp(Context context, String key, String cacheKey, String value) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "setValueToSp#", cacheKey, "#", key, " = ", value, " canSetCache:", PrivacyStrategy.canSetCache());
        }
        if (context == null || TextUtils.isEmpty(cacheKey)
                || TextUtils.isEmpty(value) || !PrivacyStrategy.canSetCache()) {
            return;
        }

        try {
            String finalKey = cacheKey;
            if (!TextUtils.isEmpty(key)) {
                finalKey += key;
            }
            String putValue = PrivacyContext.encodeValue(context, value);
            if (TextUtils.isEmpty(putValue)) {
                return;
            }
            SharedPreferencesFactory.set(context, finalKey, putValue, "qy_private_policy", true);
            sPrivacyCacheMap.put(finalKey, value);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        // 保存后更新缓存标识
        saveCacheIntervalFlag(context, key, cacheKey);
    }

}
