/*
 * Builds one JSON string describing the device and app state for callers that pass it on as
 * terminal parameters. It gathers hardware, OS, storage, screen, ABI, theme, colour-gamut, font,
 * notification, ROM and fold values from many helpers, and merges in optional dark-mode and
 * membership values from the caller's Bundle. Most values are stored as strings, and several
 * free-text ones go through StringUtils.encode. The system DisplayMetrics are cached in a static
 * field that both the JSON builder and getScreenDensity read. Any exception while building drops
 * the whole object and yields an empty string.
 */
package org.velreren.context.params;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.baselib.utils.device.ComicVideoListener;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.RootHandler;
import com.velreren.baselib.utils.device.DeviceProperties;
import com.velreren.baselib.utils.device.PcmListener;
import com.velreren.baselib.utils.device.RomUtils;

import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.icon.DesktopIcon;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.context.utils.DevHdHelper;

/**
 * Terminal param manager. unify some special param used in whole process.
 */
public class TerminalParam {

    private static final String TAG = "TerminalParam-AppLaunchPingback";
    /**
     * Filled lazily by getDisplayMetrics from the system resources. It stays null if that lookup
     * throws, so the next call tries again.
     */
    private static DisplayMetrics displayMetrics;

    private static final String KEY_SYS_DARK = "sys_dark";
    private static final String KEY_APP_DARK_SETTING = "app_dark_setting";

    private TerminalParam() {
    }

    /**
     * Integer division floors at each step. For example, 1,572,864 bytes gives 1,536 and then 1,
     * so 1.5 MB reports as 1.
     */
    private static long convertByte2M(long size) {
        return size / 1024 / 1024;
    }

    // display font scale.
    private static float fontScale(Context context) {
        // The value -1 marks "unknown" for a null context or a failed lookup. The JSON then
        // carries "-1.0".
        if (context == null) {
            return -1;
        }
        try {
            Configuration configuration = context.getResources().getConfiguration();
            return configuration.fontScale;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return -1;
    }

    @Nullable
    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            try {
                displayMetrics = Resources.getSystem().getDisplayMetrics();
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);

            }
        }
        return displayMetrics;
    }

    /**
     * Maps the telephony phone type to a label. A missing TelephonyManager, PHONE_TYPE_NONE and
     * any other type all give "NONE".
     */
    private static String getPhoneType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            int type = telephonyManager.getPhoneType();
            if (type == TelephonyManager.PHONE_TYPE_CDMA) {
                return "CDMA";
            } else if (type == TelephonyManager.PHONE_TYPE_GSM) {
                return "GSM";
            } else if (type == TelephonyManager.PHONE_TYPE_SIP) {
                return "SIP";
            }
        }
        return "NONE";
    }

    public static float getScreenDensity() {
        DisplayMetrics metrics = getDisplayMetrics();
        if (metrics != null) {
            return metrics.density;
        }
        // Fallback density used when no DisplayMetrics could be obtained.
        return 2.0f;
    }

    /**
     * 获取终端属性参数按拼装的json串
     *
     * @param setting sys_dark / app_dark_setting / auto_renew / vip_day
     */
    public static String getTerminalParam(Bundle setting) {
        // Starts empty so that a failure anywhere before toString returns "" rather than a partial
        // object. The empty result is still logged below.
        String terminal = "";
        try {
            Context context = QyContext.getAppContext();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ua", StringUtils.encode(DeviceUtil.getUserAgent()));
            jsonObject.put("bran", StringUtils.encode(Build.BRAND)); // 手机品牌
            jsonObject.put("factory", StringUtils.encode(Build.MANUFACTURER));
            jsonObject.put("zs", getPhoneType(context)); // 制式
            jsonObject.put("core_num", String.valueOf(DeviceProperties.getCoreCount()));
            jsonObject.put("cpu_freq", String.valueOf(DevHdHelper.getCpuClock() / 1024));
            jsonObject.put("cpu_bran", StringUtils.encode(DeviceProperties.getCpuBrand()));
            jsonObject.put("screen_reso", QyContext.getResolution(context));
            jsonObject.put("screen_size", String.valueOf(DeviceUtils.getScreenSize(context)));
            // The total is divided by 1024 and truncated, then 1 is added. For example, 4,000,000
            // gives 3,906 and then 3,907.
            jsonObject.put("ram_capa", String.valueOf((int) (PcmListener.getTotalMemory() / 1024L) + 1));
            jsonObject.put("sdcard_num", StorageCheckor.getSdcardNum(QyContext.getAppContext()));
            // Primary and secondary storage totals and free sizes are each floored to whole
            // megabytes by convertByte2M.
            jsonObject.put("store_capa", String.valueOf(convertByte2M(StorageCheckor.getStorageItem1(QyContext.getAppContext()))));
            jsonObject.put("store_capa2", String.valueOf(convertByte2M(StorageCheckor.getStorageItem2(QyContext.getAppContext()))));
            jsonObject.put("store_free", String.valueOf(convertByte2M(StorageCheckor.getStorageItem1FreeSize(QyContext.getAppContext()))));
            jsonObject.put("store_free2", String.valueOf(convertByte2M(StorageCheckor.getStorageItem2FreeSize(QyContext.getAppContext()))));
            jsonObject.put("os_version", StringUtils.encode(DeviceUtil.getOsVersion()));

            //获取是否支持64位运行环境
            jsonObject.put("supp64", RootHandler.isSupport64());
            jsonObject.put("prabi", RootHandler.getPrimaryAbi(context));
            jsonObject.put("scabi", RootHandler.getSecondaryAbi(context));
            jsonObject.put("instr_set", RootHandler.getInstructionSet());
            jsonObject.put("is64bit", RootHandler.is64Bit() ? "1" : "0");
            jsonObject.put("isLowDevice", DeviceUtil.isLowEndDevice(context));

            jsonObject.put("dark_theme", ThemeUtils.isAppNightMode(context) ? "1" : "0");
            jsonObject.put("is_skin", ThemeUtils.isSkinMode() ? "1" : "0");

            // The key is written only when the caller's Bundle contains it. The value is turned
            // into a string with "" +, and only the exact text "1" is kept; anything else becomes
            // "0". For example, Integer 1 gives "1", but Boolean true gives "true" and so "0".
            if (setting != null && setting.containsKey(KEY_SYS_DARK)) {
                String value = "" + setting.get(KEY_SYS_DARK);
                jsonObject.put(KEY_SYS_DARK, "1".equals(value) ? value : "0");
            }
            if (setting != null && setting.containsKey(KEY_APP_DARK_SETTING)) {
                String value = "" + setting.get(KEY_APP_DARK_SETTING);
                jsonObject.put(KEY_APP_DARK_SETTING, "1".equals(value) ? value : "0");
            }

            // Both keys are always written when a Bundle is given, defaulting to "-1" and "".
            // getInt also returns -1 when auto_renew holds a non-int value.
            if (setting != null) {
                int autoRenew = setting.getInt("auto_renew", -1);
                String vipDay = setting.getString("vip_day", "");
                jsonObject.put("auto_renew", String.valueOf(autoRenew));
                jsonObject.put("vip_day", vipDay);
            }

            // content color gamut
            jsonObject.put("wide_color", String.valueOf(DeviceUtil.getWideColor(context)));
            jsonObject.put("screen_wide_color", String.valueOf(DeviceUtil.getScreenWideColor(context)));
            jsonObject.put("isSupport5G", String.valueOf(RomUtils.get5gStatus()));

            // Reads "-1.0" when fontScale could not read the configuration. Density falls back to
            // "2.0".
            jsonObject.put("fontscale", String.valueOf(fontScale(context)));
            jsonObject.put("density", String.valueOf(getScreenDensity()));

            jsonObject.put("notification", isNotificationEnable(context) ? "1" : "0");

            jsonObject.put("xdpi", String.valueOf(DeviceUtils.getXdpi(context)));
            jsonObject.put("ydpi", String.valueOf(DeviceUtils.getYdpi(context)));
            jsonObject.put("api_level", String.valueOf(RomUtils.getSdkVersion()));
            jsonObject.put("factory_os", RomUtils.getRomVersion());

            jsonObject.put("market_name", StringUtils.encode(DeviceUtil.getMarketName()));
            jsonObject.put("device", StringUtils.encode(DeviceUtil.getDevice()));
            jsonObject.put("product", StringUtils.encode(DeviceUtil.getProduct()));
            jsonObject.put("board", StringUtils.encode(DeviceUtil.getBoard()));

            jsonObject.put("desktop_icon", String.valueOf(DesktopIcon.getAppIconType()));

            // Wrapped separately and catching Throwable, so a failure in fold detection, Errors
            // included, only omits fold_device instead of discarding the whole object.
            try {
                jsonObject.put("fold_device", ComicVideoListener.isFoldDevice(context) ? "1" : "0");
            } catch (Throwable ignored) {
            }

            terminal = jsonObject.toString();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        DebugLog.log(TAG, "terminal:", terminal);
        return terminal;
    }

    /**
     * Reports false when the check itself throws, which is the same result as notifications being
     * off.
     */
    private static boolean isNotificationEnable(Context context) {
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            return manager.areNotificationsEnabled();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }
}
