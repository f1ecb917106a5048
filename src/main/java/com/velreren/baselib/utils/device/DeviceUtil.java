/*
 * Gathers device facts for the app: build fields, system properties read by reflection, memory
 * sizes, battery state, colour-gamut support, MAC address, cell id, and vendor checks for Harmony,
 * Huawei foldables and Oplus large screens. Several results are cached in static fields after the
 * first call, some of them without locking. The low-end rating flows from isLowEndDevice or
 * isLevel into computeDeviceLevel. That method parses a JSON rule set from shared preferences and
 * tests the "bad" rules, then the "low" rules, through matchesLevelConfig and the threshold
 * helpers, then asks a backend flag. The resulting level is computed once and kept for the life of
 * the process.
 */
package com.velreren.baselib.utils.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.ExceptionHandler;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.PackageVersions;
import com.velreren.baselib.utils.app.PermissionChecker2;
import com.velreren.baselib.utils.device.backend.DeviceBackendConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DeviceUtil {
    /**
     * Written once under the class lock by isLowEndDevice or isLevel; volatile so the unlocked
     * first null check sees a fully assigned value. Once set it never changes, so later edits to
     * the stored rules take effect only in a new process.
     */
    private static volatile LEVEL cachedLevel = null;

    /**
     * Only value is compared. isLowEndDevice counts anything above UNKNOWN's -1, so both LOW (2)
     * and BAD (1) report true.
     */
    public enum LEVEL {
        LOW(2), BAD(1), UNKNOWN(-1);
        int value;

        LEVEL(int value) {
            this.value = value;
        }
    }

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection. The class object is
     * passed as the receiver, which a static call ignores. An empty name or any reflective failure
     * yields "".
     */
    private static String getSystemProperty(String propertiesName) {
        if (TextUtils.isEmpty(propertiesName)) {
            return "";
        }

        String properties = "";

        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class<?>[]{String.class});
            getMethod.setAccessible(true);
            properties = (String) (getMethod.invoke(systemPropertiesClass,
                    new Object[]{propertiesName}));
            DebugLog.d("DeviceUtil", " get SystemProperties propertiesName: ", propertiesName, ", properties : " + properties);

            getMethod.setAccessible(false);
        } catch (Exception e) {
            DebugLog.d("DeviceUtil", " get SystemProperties Exception!");
            e.printStackTrace();
            return "";
        }
        return properties;
    }

    /**
     * 获取手机主板名
     */
    public static String getBoard() {
        return Build.BOARD;
    }

    /**
     * 获取手机设备名
     */
    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getManufacturerAndModel() {
        return Build.MANUFACTURER + "-" + getDeviceModel();
    }

    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getDeviceIdLegacy(@NonNull Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceIdAlternate(@NonNull Context context) {
        return DeviceIdUtils.getDeviceSerial(context);
    }

    private static String deviceModel = "";
    private static boolean deviceModelResolved = false;

    /**
     * Resolves the model once and caches it behind deviceModelResolved, even when the result is
     * empty. There is no lock, so two first calls may both resolve it, with the same outcome.
     */
    public static String getDeviceModel() {
        if (deviceModelResolved) {
            return deviceModel;
        }
        // On MIUI the two-argument get(key, default) is used. The market name is tried first and
        // ro.product.model second. If reflection fails, marketName stays "" and that empty string
        // is cached.
        if (RomUtils.isMiui()) {
            String marketName = "";
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class<?>[]{String.class, String.class});

                marketName = (String) getMethod.invoke(systemPropertiesClass, new Object[]{"ro.product.marketname", ""});
                if (TextUtils.isEmpty(marketName)) {
                    marketName = (String) getMethod.invoke(systemPropertiesClass, new Object[]{"ro.product.model", ""});
                }
            } catch (InvocationTargetException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (NoSuchMethodException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
            deviceModel = marketName;
        } else {
            deviceModel = Build.MODEL;
        }
        // Build.MODEL can be null, so this guarantees callers a non-null string.
        deviceModel = deviceModel == null ? "" : deviceModel;
        deviceModelResolved = true;
        return deviceModel;
    }

    /**
     * 获取操作系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The model shown to servers (the marketing name where the ROM has one). */
    public static String getMobileModel() {
        return getDeviceModel();
    }

    /** The brand, lower case (e.g. "vivo", "oppo"). */
    public static String getBrandInfo() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
    }

    /** The system version, e.g. "5.1.1". */
    public static String getOSVersionInfo() {
        return Build.VERSION.RELEASE;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static int getCellId(Context context) {
        if (!PermissionChecker2.hasPermission(context.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION"))
            return -1;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null)
            return -1;
        CellLocation cellLocation = telephonyManager.getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
            return ((GsmCellLocation) cellLocation).getCid();
        }

        if (cellLocation instanceof CdmaCellLocation) {
            return ((CdmaCellLocation) cellLocation).getBaseStationId();
        }
        return -1;
    }

    /**
     * 是否鸿蒙系统
     *
     * @return true 鸿蒙，反之则不是
     */
    public static boolean isHarmonyOs() {
        try {
            Class BuildExClass = Class.forName("com.huawei.system.BuildEx");

            Object osBrand = BuildExClass.getMethod("getOsBrand").invoke(BuildExClass);
            return "harmony".equals(osBrand);
        } catch (ClassNotFoundException e) {
            Log.e("DeviceUtil", "occured ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("DeviceUtil", "occured NoSuchMethodException");
        } catch (Exception e) {
            Log.e("DeviceUtil", "occur other problem");
        }
        return false;
    }

    /**
     * Cached total RAM in MB. A result of 0 is never treated as cached, so a failed lookup is
     * retried on the next call.
     */
    private static long totalMemoryMb = 0;

    public static long getTotalMemoryMb(Context context) {
        if (totalMemoryMb > 0) {
            return totalMemoryMb;
        }
        // getMemoryInfo always returns an object, so on Jelly Bean and later the /proc/meminfo
        // path is not reached. If the system call failed there, totalMem is 0 and 0 is returned
        // uncached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
            if (memoryInfo != null) {
                totalMemoryMb = memoryInfo.totalMem / 1024 / 1024;
                return totalMemoryMb;
            }
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            // Reads only the first line, which is expected to be the total. For example,
            // "MemTotal: 3891240 kB" splits on whitespace to kb[1] = "3891240", and 3891240 / 1024
            // gives 3800 MB.
            String line = bufferedReader.readLine();
            String[] kb = line.split("\\s+");
            totalMemoryMb = (int) (Long.valueOf(kb[1]) / 1024);
        } catch (IOException e) {
            ExceptionHandler.handle(e);
        } finally {
            FileUtils.silentlyCloseCloseable(bufferedReader);
            FileUtils.silentlyCloseCloseable(fileReader);
        }
        return totalMemoryMb;
    }

    @SuppressLint("WrongConstant")
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        try {
            actManager.getMemoryInfo(memInfo);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return memInfo;
    }

    private static boolean isHuaweiTahFamilyDevice() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String device = Build.DEVICE;
            if ("HWTAH".equalsIgnoreCase(device)
                    || "HWTAH-C".equalsIgnoreCase(device)
                    || "unknownRLI".equalsIgnoreCase(device)
                    || "unknownRHA".equalsIgnoreCase(device)
            ) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHuaweiTxlFamilyModel() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            if ("TXL-AN00".equalsIgnoreCase(model)
                    || "TET-AN00".equalsIgnoreCase(model)
                    || "TXL-NX9".equalsIgnoreCase(model)
                    || "TET-NX9".equalsIgnoreCase(model)
                    || "TET-AL00".equalsIgnoreCase(model)
                    || "TET-AN10".equalsIgnoreCase(model)
            ) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHuaweiTahFamilyModel() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            if ("TAH-AN00".equalsIgnoreCase(model)
                    || "TAH-N29".equalsIgnoreCase(model)
                    || "TAH-AN00m".equalsIgnoreCase(model)
                    || "TAH-N29m".equalsIgnoreCase(model)
                    || "RLI-AN00".equalsIgnoreCase(model)
                    || "RLI-N29".equalsIgnoreCase(model)
                    || "RHA-AN00m".equalsIgnoreCase(model)
                    || "RHA-N29m".equalsIgnoreCase(model)
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Three sources are checked in order: the Huawei posture-sensor system feature, the backend
     * foldable flag, and then the hard-coded Huawei device and model lists. The lists are
     * consulted only when both earlier checks are false.
     */
    public static boolean isHwFoldableDevice(@NonNull Context context) {
        final boolean first = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
        if (DebugLog.isDebug()) {
            DebugLog.i("DeviceUtil", "isHwFoldableDevice#first_Result:", first, " device_backEnd#result:",
                    DeviceBackendConfig.getInstance().isFoldableDevice());
        }
        final boolean sum = first || DeviceBackendConfig.getInstance().isFoldableDevice();
        if (!sum) {
            return isHuaweiTahFamilyDevice() || isHuaweiTahFamilyModel() || isHuaweiTxlFamilyModel();
        }
        return sum;
    }

    public static boolean isOplusLargeScreenLand(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager != null
                && packageManager.hasSystemFeature("oplus.feature.largescreen.land");
    }

    public static boolean isOplusLargeScreen(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager != null && packageManager.hasSystemFeature("oplus.feature.largescreen");
    }

    /**
     * Lazily computes the level with double-checked locking, using the first caller's context. It
     * returns true for LOW or BAD.
     */
    public static boolean isLowEndDevice(@NonNull Context context) {
        if (cachedLevel == null) {
            synchronized (DeviceUtil.class) {
                if (cachedLevel == null) {
                    cachedLevel = computeDeviceLevel(context);
                }
            }
        }
        return cachedLevel.value > LEVEL.UNKNOWN.value;
    }

    /**
     * The stored rule has the form "sdk#totalMemMb#memClassMb". With the default "18#0#0", only
     * SDK 18 or lower counts as low, because 0 disables a threshold.
     */
    @Deprecated
    public static boolean isLowPerfCondition(Context context) {
        String configValue = SharedPreferencesFactory.get(context, "low_perf_cond", "18#0#0");
        if (configValue.contains("#")) {
            String[] configArray = configValue.split("#");
            int minSdk = 0;
            int minTotalMemory = 0;
            int minAppHeap = 0;
            // With fewer than three parts, all thresholds stay 0 and the result is false. If
            // parsing fails partway, the fields parsed so far keep their values and the rest stay
            // 0.
            if (configArray.length >= 3) {
                try {
                    minSdk = Integer.parseInt(configArray[0]);
                    minTotalMemory = Integer.parseInt(configArray[1]);
                    minAppHeap = Integer.parseInt(configArray[2]);
                } catch (NumberFormatException e) {
                    ExceptionHandler.handle(e);
                }
            }
            return isLowEndByThresholds(context, minSdk, minTotalMemory, minAppHeap);
        }

        // A stored value without '#' is replaced with the default and then evaluated as 18, 0, 0.
        final String newConfigValue = "18#0#0";
        SharedPreferencesFactory.set(context, "low_perf_cond", newConfigValue);

        return isLowEndByThresholds(context, 18, 0, 0);
    }

    @SuppressLint("WrongConstant")
    private static int getMemoryClassMb(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            return activityManager.getMemoryClass();
        }
        return 0;
    }

    /**
     * A threshold of 0 disables the check, and an unknown total of 0 also gives false. Example:
     * 1024 with a device total of 980 MB gives true.
     */
    private static boolean isTotalMemoryAtMost(Context context, int threshold) {
        if (threshold == 0) {
            return false;
        }

        long memoryMb = getTotalMemoryMb(context);
        if (memoryMb == 0) {
            return false;
        }
        return memoryMb <= threshold;
    }

    /**
     * Follows the same rules as isTotalMemoryAtMost, applied to the memory class instead of total
     * RAM.
     */
    private static boolean isMemoryClassAtMost(Context context, int threshold) {
        if (threshold == 0) {
            return false;
        }

        int memoryMb = getMemoryClassMb(context);
        if (memoryMb == 0) {
            return false;
        }
        return memoryMb <= threshold;
    }

    /**
     * The comparison is inclusive and 0 disables it. For example, 21 matches API 21 and below.
     */
    private static boolean isSdkAtMost(int threshold) {
        if (threshold == 0) {
            return false;
        }
        return Build.VERSION.SDK_INT <= threshold;
    }

    @SuppressLint("WrongConstant")
    public static String getImei(@NonNull Context context) {
        return PrivacyApi.getCurrentProcessName(context);
    }

    /**
     * 得到厂家-品牌，如Samsung-GT-I9100
     */
    public static String getManufacturerAndProduct() {
        return Build.MANUFACTURER + "-" + Build.PRODUCT;
    }

    /**
     * 系统版本、厂家-品牌与机型拼成的描述串
     */
    public static String getDeviceInfoString() {
        // Builds a string such as "Android" + release + "-" + manufacturer-product + "(" + model +
        // ")", where the model comes from the cached getDeviceModel.
        return "Android" + getOsVersion() + "-" + getManufacturerAndProduct() + "(" + getDeviceModel() + ")";
    }

    /** The user agent of the app's own requests: the same string as getDeviceInfoString. */
    public static String getUserAgentInfo() {
        return getDeviceInfoString();
    }

    /** The user agent of the app's own requests (getUserAgentInfo). */
    public static String getUserAgent() {
        return getUserAgentInfo();
    }

    /** The device described for servers (getDeviceInfoString). */
    public static String getDeviceDescription() {
        return getDeviceInfoString();
    }

    /** The model as the common request parameter dev_ua sends it. */
    public static String getDeviceUa() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The brand as the system names it (Build.BRAND). */
    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /** The device's qiyi id, which downloads send as their qyid header. */
    public static String getOriginIds(Context context) {
        return org.velreren.context.QyContext.getQiyiId(context);
    }

    /** The name of the process the caller runs in. */
    public static String getCurrentProcessName(Context context) {
        return org.velreren.context.QyContext.getCurrentProcessName(context);
    }

    private static String marketName;

    /**
     * 获取Android商品名（市场名），Oppo、Vivo、华为、Lenovo、Sony读取各自的系统属性，其他手机读取ro.product.model。
     */
    public static String getMarketNameCached() {
        if (!TextUtils.isEmpty(marketName)) {
            return marketName;
        }

        if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            String prop = "ro.product.model";
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {//支持Xiaomi

            } else if (Build.MANUFACTURER.equalsIgnoreCase("Google")) {//支持Google

            } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {//支持Samsung

            } else if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {//支持Meizu

            } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {//支持Oppo
                prop = "ro.oppo.market.name";
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {//支持Vivo
                prop = "ro.vivo.market.name";
            } else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {//支持华为
                prop = "ro.config.marketing_name";
            } else if (Build.MANUFACTURER.equalsIgnoreCase("Lenovo")) {
                prop = "ro.product.display";
            } else if (Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
                prop = "ro.semc.product.name";
            }

            marketName = getSystemProperty(prop);
        }
        return marketName;
    }

    /**
     * The result is 1 or 0 for support, -1 for a null context and -4 when the query throws. Below
     * Android O the query is skipped and 0 is returned.
     */
    public static int getScreenWideColorGamut(Context context) {
        if (context == null) {
            return -1;
        }

        boolean wcgSupport = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                wcgSupport = context.getResources().getConfiguration().isScreenWideColorGamut();
            } catch (Exception e) {
                wcgSupport = false;
                ExceptionUtils.printStackTrace(e);
                return -4;
            }
        }

        return wcgSupport ? 1 : 0;
    }

    /**
     * Uses the same codes as getScreenWideColorGamut, plus -2 when no WindowManager is obtained
     * and -3 when there is no default display.
     */
    public static int getDisplayWideColorGamut(Context context) {
        if (context == null) {
            return -1;
        }

        WindowManager wm = null;
        try {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (wm == null) {
            return -2;
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return -3;
        }

        boolean wcgSupport = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                wcgSupport = display.isWideColorGamut();
            } catch (Exception e) {
                wcgSupport = false;
                ExceptionUtils.printStackTrace(e);
                return -4;
            }
        }
        return wcgSupport ? 1 : 0;
    }


    /**
     * Plain holder filled by getBatteryStatus. Each field is 0 when its extra is missing from the
     * battery intent.
     */
    public static class BatteryStatus {
        public int level; // 电量比例 = 100 * level / scale
        public int scale; // 电池电量的最大值
        public int status; // 电池当前状态:如满电,充电,放电中, 其值范围如 {@link android.os.BatteryManager#BATTERY_STATUS_UNKNOWN}

        @Override
        public String toString() {
            return "l=" + level + ",sc=" + scale + ",st=" + status;
        }
    }

    /**
     * @return the current battery state or null if any error occured
     */
    public static BatteryStatus getBatteryStatus(Context context) {
        try {
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= /*Build.VERSION_CODES.TIRAMISU*/33) {
                intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED);
            } else {
                intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            if (intent == null) {
                return null;
            }
            // Fields are raw values. For example, level 45 with scale 100 means 100 * 45 / 100 =
            // 45 percent.
            BatteryStatus batteryStatus = new BatteryStatus();
            // 当前剩余电池电量
            batteryStatus.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // 电池的最大电量
            batteryStatus.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            //  获得电池状态: 充电状态|满电状态 BatteryManager.EXTRA_STATUS
            batteryStatus.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            return batteryStatus;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Null means not yet known. A check that throws leaves it null, so the lookup is retried on
     * the next call and false is reported meanwhile.
     */
    private static Boolean harmonyAppManagerInstalled = null;

    /**
     * 是否安装了"鸿蒙应用助手"agent
     */
    public static boolean isHarmonyAppManagerInstalled(Context context) {
        if (harmonyAppManagerInstalled == null) {
            try {
                harmonyAppManagerInstalled = PackageVersions.isInstalled(context, "com.huawei.ohos.famanager");
            } catch (Throwable e) {
            }
        }
        return harmonyAppManagerInstalled != null && harmonyAppManagerInstalled;
    }



    /**
     * 是否鸿蒙系统 or 安装鸿蒙助手 or OpenHarmony 系统
     */
    public static boolean isHarmonyDevice(Context context) {
        return isHarmonyOs() || isHarmonyAppManagerInstalled(context) || isOhosSystem();
    }

    /**
     * 是否 OpenHarmony 系统
     */
    public static boolean isOhosSystem() {
        // True as soon as the OpenHarmony SystemCapability class loads. Any throwable, such as the
        // class not being found, gives false.
        try {
            Class<?> loadClass = Class.forName("ohos.utils.system.SystemCapability");
            if (loadClass != null) {
                return true;
            }
            return false;
        } catch (Throwable throwable) {

        }
        return false;
    }
    /**
     * 获取 MAC 地址，隐私受限时返回空串
     */
    @NonNull
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getMacAddress(@NonNull Context context) {
        if (PrivacyApi.isBlocked(context)) {
            return "";
        }
        String mac = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = getMacByConfig(context);
            if (DebugLog.isDebug()) {
                DebugLog.i("DeviceUtil", "getMacAddress_first#getMacByConfig:", mac);
            }
            final boolean isMacInvalid = TextUtils.isEmpty(mac) || PrivacyApi.invalidMacAddresses.contains(mac);
            if (isMacInvalid) {
                mac = PrivacyApi.getWifiMacSafely(context);
            }
        } else {
            mac = PrivacyApi.getWifiMacSafely(context);
            if (DebugLog.isDebug()) {
                DebugLog.i("DeviceUtil", "getMacAddress_first#getPhWifiMac:", mac);
            }
            final boolean isMacInvalid = TextUtils.isEmpty(mac) || PrivacyApi.invalidMacAddresses.contains(mac);
            if (isMacInvalid) {
                mac = getMacByConfig(context);
            }
        }
        return mac == null ? "" : mac;
    }

    private static String getMacAddressForInterface(Context context, String interfaceName) throws SocketException {
        return PrivacyApi.getInterfaceMacSafely(context, interfaceName);
    }

    /**
     * Tries wlan0 and then eth0 only if wlan0 gives an empty value. IO and runtime failures both
     * return "".
     */
    private static String getMacByConfig(Context context) {
        try {
            String mac = getMacAddressForInterface(context, "wlan0");
            DebugLog.v("DeviceUtil", "getMacByConfig:", mac);
            if (TextUtils.isEmpty(mac)) {
                mac = getMacAddressForInterface(context, "eth0");
                DebugLog.v("DeviceUtil", "getMacByConfig2:", mac);
            }
            return mac;
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /**
     * The result is in bytes: the maximum heap minus the heap currently allocated, which is the
     * room the heap can still grow by. Free space inside the current heap is not counted.
     */
    public static long getJavaHeapFree() {

        return Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
    }


    private static LEVEL computeDeviceLevel(Context context) {
        // By default, "bad" matches SDK 21 or lower, or 1024 MB total RAM or less. "low" is an
        // empty object, which never matches, so LOW then depends only on the backend flag.
        String sharedPreferencesDefaultGson = "{\"bad\":{\"os_sdk_int\":21,\"memory\":1024},\"low\":{}}";
        String jsonStr = SharedPreferencesFactory.get(context, "SP_KEY_LOW_END_DEVICE_CONFIG", sharedPreferencesDefaultGson, "low_end_device_sharePreference");
        try {
            // An empty stored string, or JSON that fails to parse, ends as UNKNOWN.
            if (!StringUtils.isEmpty(jsonStr)) {
                JSONObject config = new JSONObject(jsonStr);
                JSONObject devicesConfigBad = config.optJSONObject("bad");
                if (matchesLevelConfig(context, devicesConfigBad)) {
                    DebugLog.log("DeviceUtil", "bad device from common switch");
                    return LEVEL.BAD;
                }
                JSONObject devicesConfigLow = config.optJSONObject("low");
                if (matchesLevelConfig(context, devicesConfigLow)) {
                    DebugLog.log("DeviceUtil", "low device from common switch");
                    return LEVEL.LOW;
                }
                if (DeviceBackendConfig.getInstance().isLowEndByPerfDog()) {
                    DebugLog.log("DeviceUtil", "low device from perf dog");
                    return LEVEL.LOW;
                }
                return LEVEL.UNKNOWN;
            }
        } catch (JSONException e) {
            ExceptionHandler.handle(e);
        }
        return LEVEL.UNKNOWN;
    }

    private static int adStartupCount = 0;
    private static int noAdStartupCount = 0;

    /**
     * A missing object is no match. A rule matches on the SDK threshold, the total-memory
     * threshold or a model in "devices". Failing those, it still matches when a startup counter
     * exceeds its "ad_startup" or "no_ad_startup" limit, and an absent limit defaults to
     * Integer.MAX_VALUE.
     */
    private static boolean matchesLevelConfig(Context context, @Nullable JSONObject sub) {
        if (sub == null) {
            return false;
        }
        List<String> deviceList = new ArrayList<>();
        int minSdk = sub.optInt("os_sdk_int", 0);
        int minTotalMemory = sub.optInt("memory", 0);
        JSONArray devicesArray = sub.optJSONArray("devices");
        if (devicesArray != null) {
            for (int i = 0; i < devicesArray.length(); i++) {
                String device = devicesArray.optString(i);
                if (!TextUtils.isEmpty(device)) {
                    deviceList.add(device);
                }
            }
        }
        if (isSdkAtMost(minSdk) || isTotalMemoryAtMost(context, minTotalMemory) || isInDeviceList(deviceList)) {
            return true;
        }
        if (adStartupCount <= sub.optInt("ad_startup", Integer.MAX_VALUE)
                && noAdStartupCount <= sub.optInt("no_ad_startup", Integer.MAX_VALUE)) {
            return false;
        }
        return true;
    }

    /**
     * Compares each entry case-insensitively with the cached getDeviceModel. On MIUI that is the
     * market name, not Build.MODEL.
     */
    private static boolean isInDeviceList(List<String> sub) {
        if (sub == null || sub.isEmpty()) {
            return false;
        }
        String model = DeviceUtil.getDeviceModel();
        for (String dev : sub) {
            if (!TextUtils.isEmpty(dev) && dev.equalsIgnoreCase(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any one exceeded threshold is enough, and a threshold of 0 skips its check. For example,
     * (18, 0, 0) is true only on API 18 or lower.
     */
    public static boolean isLowEndByThresholds(Context context, int minSdkVersion, int minTotalMemory, int minMemClass) {
        return isSdkAtMost(minSdkVersion) || isTotalMemoryAtMost(context, minTotalMemory) || isMemoryClassAtMost(context, minMemClass);
    }

    /**
     * Shares the lazy, once-only computation of isLowEndDevice, but tests for exactly the given
     * level. Passing UNKNOWN is true when no rule matched.
     */
    public static boolean isLevel(@NonNull Context context, LEVEL level) {
        if (cachedLevel == null) {
            synchronized (DeviceUtil.class) {
                if (cachedLevel == null) {
                    cachedLevel = computeDeviceLevel(context);
                }
            }
        }
        return cachedLevel.value == level.value;
    }
}
