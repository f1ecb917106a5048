/*
 * Gathers device and app facts for other code: identifiers (mostly taken from DeviceIds), the
 * screen diagonal, the screen size class, fixed version numbers, the notification state, the
 * recommend setting, server-adjusted time and a fingerprint string. The screen diagonal is the
 * only value cached here. init measures it once, so that later getScreenDiagonal calls can return
 * the cached value even without a usable context.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;

import java.util.HashMap;

import org.velreren.context.QyContext;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 获取设备信息
 */
public class DeviceInfo {
    /**
     * -1 means "not measured yet". Any other value is returned as is by getScreenDiagonal.
     */
    public static double cachedScreenDiagonal = -1;

    /**
     * getEmptyVersion always returns "", so this always falls back to getDefaultVersion and yields
     * "5.5.5".
     */
    public static String getAppVersion() {
        String versionName = getEmptyVersion();
        if (versionName.equals("")) {
            versionName = getDefaultVersion();
        }
        return versionName;
    }

    public static String getBaseIqid(@NonNull Context context) {
        return DeviceIds.getBaseIqid(context);
    }

    public static String getIqid(@NonNull Context context) {
        return QyContext.getIQID(context);
    }

    public static String getOaid(@NonNull Context context) {
        return DeviceIds.getOaid(context);
    }

    /**
     * Run once at the app's start: measures the screen, so later getScreenDiagonal calls need no
     * context.
     */
    public static void init(Context context) {
        // A null context skips the measurement; the first getScreenDiagonal call then needs a
        // non-null context.
        if (context != null) {
            getScreenDiagonal(context);
        }
    }

    /**
     * The first call must get a non-null context, because getSystemService is called on it. After
     * that, the cached inches are returned without touching the context.
     */
    public static double getScreenDiagonal(Context context) {
        if (cachedScreenDiagonal != -1) {
            return cachedScreenDiagonal;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // widthPixels / xdpi is int divided by float, so it is a float division giving inches. For
        // example, 1080x2340 px at 440 dpi on both axes gives 2.45² + 5.32² ≈ 34.3, and the square
        // root is about 5.86 inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        return cachedScreenDiagonal = screenInches;
    }

    /**
     * The size bits of screenLayout are masked out. LARGE and XLARGE both pass the >= test, while
     * SMALL, NORMAL and UNDEFINED fail it.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getEmptyVersion() {
        return "";
    }

    /**
     * "2_24_250" splits on "_" into ["2", "24", "250"]. Minor is index 1 ("24"), patch is index 2
     * ("250") and major is index 0 ("2"). The length checks return "" when an index is missing.
     */
    public static String getVersionMinor() {
        String[] arrays = "2_24_250".split("_");
        if (arrays.length > 1) {
            return arrays[1];
        }
        return "";
    }

    public static String getVersionPatch() {
        String[] arrays = "2_24_250".split("_");
        if (arrays.length > 2) {
            return arrays[2];
        }
        return "";
    }

    public static String getVersionMajor() {
        String[] arrays = "2_24_250".split("_");
        if (arrays.length > 0) {
            return arrays[0];
        }
        return "";
    }

    /**
     * Defaults to enabled, so any exception from the check is logged and reported as "1". Disabled
     * notifications give "0".
     */
    public static String getNotificationStatus() {
        boolean enabled = true;
        try {
            enabled = NotificationManagerCompat.from(AppGlobals.appContext).areNotificationsEnabled();
        } catch (Exception e) {
            AcgLog2.logThrowable(DeviceInfo.class.getSimpleName(), e);
        }
        return enabled ? "1" : "0";
    }

    public static String getDefaultVersion() {
        return "5.5.5";
    }

    public static int getAppVersionCode() {
        return 50075;
    }

    public static String getChannelId() {
        return DeviceIds.getChannel(AppGlobals.appContext);
    }

    /**
     * Read from the "setting_recommend_enabled" plugin setting, defaulting to 1 when it is unset.
     * setRecommendEnabled writes the same key.
     */
    public static int getRecommendEnabled() {
        return PluginSettings.getInstance(AppGlobals.appContext).getIntOrDefault("setting_recommend_enabled", 1);
    }

    public static void setRecommendEnabled(int value) {
        PluginSettings.getInstance(AppGlobals.appContext).putInt2("setting_recommend_enabled", value);
    }

    /**
     * Local clock plus the offset held in ApiHelper.timeOffset. For example, an offset of 1500 ms
     * and a local time of 1000000 ms give 1001500 ms.
     */
    public static long getServerTime() {
        return ApiHelper.timeOffset.get() + System.currentTimeMillis();
    }

    public static HashMap<String, String> getHttpCommonParams() {
        return AcgHttpUtil.getCommonParams();
    }

    /**
     * Returns "" when the "fingerprint" module is absent or its cached value is null, so the
     * result is never null.
     */
    public static String getDfp() {
        IFingerPrintApi fingerPrintApi = ModuleManager.getModule("fingerprint", IFingerPrintApi.class);
        if (fingerPrintApi == null) {
            return "";
        }

        String dfp = fingerPrintApi.getCachedDfp();
        return dfp != null ? dfp : "";
    }
}
