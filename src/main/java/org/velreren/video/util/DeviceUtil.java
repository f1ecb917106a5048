/*
 * Collects device identifiers and system traits as strings: Bluetooth and network MAC addresses,
 * build serial, IMEI, IMSI, Android ID and a model name. The MAC and serial getters try one source
 * and move to a second when the first gives empty, or, for MACs, a value listed in
 * PrivacyApi.invalidMacAddresses, then turn null into an empty string. IMEI, IMSI and Android ID
 * are passed on from PrivacyApi as returned. System properties are read by reflection on
 * android.os.SystemProperties, and the model name is computed once and cached in static fields.
 */
package org.velreren.video.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.privacy.PrivacyApi;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DeviceUtil {
    /**
     * System property whose non-empty value makes isMIUI return true, which in turn sends
     * getMobileModel to its property lookup.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    /**
     * Strings that isBlackImei matches ignoring case; filled once in the static block below.
     */
    private static final List<String> FAIL_IMEI = new ArrayList<>();
    private static final String TAG = "Qsdk_DeviceUtil";
    /**
     * Cache for getMobileModel: the flag is set only after this holds a non-null value, so later
     * calls return it without reflection.
     */
    private static String sMobileModel = "";
    private static boolean sMobileModelInit = false;
    private static volatile boolean sGalaxyExist = true;

    static {
        FAIL_IMEI.add("unknown");
        FAIL_IMEI.add("0x00000000");
        FAIL_IMEI.add("0x80f28490");
        FAIL_IMEI.add("android-box");
        FAIL_IMEI.add("dummy_phone_device");
    }

    public static String getAndroidId(Context context) {
        return PrivacyApi.getPhAndId(context);
    }

    /**
     * 本机蓝牙的mac地址
     */
    @SuppressLint("MissingPermission")
    public static String getBluetoothAddress(Context context) {
        String macAddress = "";
        // Without BLUETOOTH granted the adapter is not queried here, and the empty result sends
        // the call to the reflective path below.
        boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (hasPermission && bluetoothAdapter != null) {
            try {
                // An exception leaves the address empty, which also routes to the reflective
                // fallback.
                macAddress = bluetoothAdapter.getAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 地址为空或属于无效地址时，通过反射获取
        if (TextUtils.isEmpty(macAddress) || PrivacyApi.invalidMacAddresses.contains(macAddress)) {
            macAddress = getBluetoothAddressByReflect(context);
        }
        // Turns a null from the fallback into an empty string.
        return !TextUtils.isEmpty(macAddress) ? macAddress : "";
    }

    /**
     * Reads the adapter's private mService field and calls getAddress on that object. A null
     * adapter, a missing field or method, or a non-String result each throw inside the try and
     * give an empty string; a null service returns empty early.
     */
    private static String getBluetoothAddressByReflect(Context context) {
        String loadedString = "";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Field field = bluetoothAdapter.getClass().getDeclaredField("mService");
            field.setAccessible(true);
            Object bluetoothManagerService = field.get(bluetoothAdapter);
            if (bluetoothManagerService == null) {
                return loadedString;
            }
            Method method = bluetoothManagerService.getClass().getDeclaredMethod("getAddress");
            Object addressObject = method.invoke(bluetoothManagerService);
            loadedString = String.class.cast(addressObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadedString;
    }

    @SuppressLint("MissingPermission")
    public static String getBuildSerial(Context context) {
        String serial = "";
        try {
            // Build.getSerial throws without READ_PHONE_STATE, so the permission is checked first;
            // any exception that still occurs is caught below and gives an empty string.
            boolean hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            // android o之前直接获取Build.Serial
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasPermission) {
                // On O and later, a granted permission with an empty result still falls back to
                // the Build.SERIAL field.
                serial = Build.getSerial();
                if (TextUtils.isEmpty(serial)) {
                    serial = Build.SERIAL;
                }
            } else {
                serial = Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(serial) ? serial : "";
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        // The PrivacyApi device id is tried first; only an empty result on O or later starts the
        // second lookup, and the result is not normalised from null to empty.
        String imei = PrivacyApi.getPhDevId(context);
        if (TextUtils.isEmpty(imei) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imei = PrivacyApi.getPhIme(context);
        }
        return imei;
    }

    @SuppressLint({"MissingPermission"})
    public static String getImsi(Context context) {
        return PrivacyApi.getPhSubId(context);
    }

    private static String getMacAddrByInterfaceName(Context context, String interfaceName) throws SocketException {
        return PrivacyApi.getInterfaceMacSafely(context, interfaceName);
    }

    private static String getMacAddrByNetConfig(Context context) {
        String mac = "";
        try {
            // Tries wlan0, then eth0 only when wlan0 gives empty. A SocketException from wlan0
            // skips eth0 and returns the empty default.
            mac = getMacAddrByInterfaceName(context, "wlan0");
            if (TextUtils.isEmpty(mac)) {
                mac = getMacAddrByInterfaceName(context, "eth0");
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mac;
    }

    @SuppressLint("MissingPermission")
    public static String getMacAddress(Context context) {
        // When PrivacyApi reports the context as blocked, no source is queried at all.
        if (PrivacyApi.isBlocked(context)) {
            return "";
        }
        String macAddress = "";
        // On M and later the interface lookup goes first and PrivacyApi.getWifiMacSafely is the
        // fallback; below M the order is reversed. Either way the fallback runs when the first
        // value is empty or listed in PrivacyApi.invalidMacAddresses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddress = getMacAddrByNetConfig(context);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "Qsdk_getMacAddress_first#getMacByConfig:", macAddress);
            }
            if (TextUtils.isEmpty(macAddress) || PrivacyApi.invalidMacAddresses.contains(macAddress)) {
                macAddress = PrivacyApi.getWifiMacSafely(context);
            }
        } else {
            macAddress = PrivacyApi.getWifiMacSafely(context);
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "Qsdk_getMacAddress_first#getPhWifiMac:", macAddress);
            }
            if (TextUtils.isEmpty(macAddress) || PrivacyApi.invalidMacAddresses.contains(macAddress)) {
                macAddress = getMacAddrByNetConfig(context);
            }
        }

        // The fallback may still give null; callers always receive a non-null string.
        if (macAddress == null) {
            return "";
        }
        return macAddress;
    }

    public static String getMobileModel() {
        if (sMobileModelInit) {
            return sMobileModel;
        }
        // When the version property is present, the market name property is preferred and the
        // plain model property is the fallback; a reflection failure leaves an empty model.
        // Otherwise Build.MODEL is used.
        if (DeviceUtil.isMIUI()) {
            String mobileModel = "";
            try {
                Class classType = Class.forName("android.os.SystemProperties");
                Method getMethod = classType.getDeclaredMethod("get", String.class, String.class);
                mobileModel = (String) getMethod.invoke(classType, "ro.product.marketname", "");
                if (TextUtils.isEmpty(mobileModel))
                    mobileModel = (String) getMethod.invoke(classType, "ro.product.model", "");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            sMobileModel = mobileModel;
        } else {
            sMobileModel = Build.MODEL;
        }
        // Keeps the cached value non-null, so the init flag never guards a null.
        if (sMobileModel == null) {
            sMobileModel = "";
        }
        // Set last, so the cache counts as ready only once sMobileModel holds its final value.
        sMobileModelInit = true;
        return sMobileModel;
    }

    /**
     * Calls SystemProperties.get(key, default) by reflection. Any failure, including an absent
     * class or method, returns defaultValue unchanged; for example
     * getSystemProperty(KEY_MIUI_VERSION_NAME, "") gives "" when reflection fails.
     */
    public static String getSystemProperty(String propertyKey, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The class object is passed as receiver; it is ignored because get is static.
            value = (String) get.invoke(clazz, propertyKey, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * True when ime equals any FAIL_IMEI entry ignoring case, or contains only '0' characters. An
     * empty string has no non-zero character, so it counts as black; "000" is black, "0010" is
     * not.
     */
    private static boolean isBlackImei(String ime) {
        for (String fail_time : FAIL_IMEI) {
            if (fail_time.equalsIgnoreCase(ime)) {
                return true;
            }
        }
        for (int i = 0; i < ime.length(); i++) {
            if (ime.charAt(i) != '0') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否为华为EMUI
     */
    public static boolean isHuaweiEmui() {
        boolean isHuaweiEmui = false;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mtd_get = clz.getDeclaredMethod("get", String.class);
            mtd_get.setAccessible(true);

            // Uses the one-argument get; any non-empty value counts as a match, while an empty or
            // null result or any reflection failure returns false.
            Object result = mtd_get.invoke(null, "ro.build.version.emui");
            if (!TextUtils.isEmpty((String) result)) {
                isHuaweiEmui = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHuaweiEmui;
    }

    public static boolean isMIUI() {
        // Reflection failure yields the "" default and so false.
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME, ""));
    }

    public static String getBaiduCuid(Context context) {
        String cuid = "";
        return cuid;
    }
}
