/*
 * Identifies the vendor ROM and 5G support from android.os.SystemProperties, read through
 * reflection in getSystemProperty, and from Build.BRAND. Each vendor check is true when its ROM
 * version property is non-empty or the brand name matches. getRomVersion tests vendors in the
 * order EMUI, MIUI, Oppo, vivo and uses the first match. 5G answers are cached in int fields,
 * where -1 means unchecked, 1 means supported and 0 means not supported. get5gStatus combines them
 * into 1 or 0.
 */
package com.velreren.baselib.utils.device;

import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringParser;
import org.velreren.basecore.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.basecore.utils.ExceptionUtils;

public class RomUtils {
    /**
     * Written by both checkVivo5g and isVivo5g.
     */
    private static int vivo5gCache = -1;

    private static int huaweiNrCache = -1;

    private static int xiaomi5gCache = -1;

    /**
     * 判断miui版本号是否满足判断
     *
     * @return 版本号大于等于传入值则未ture 否则为false
     */
    public static boolean isMiuiVersionAtLeast(int versionValue) {
        String version = getMiuiVersion();
        int valuse = 0;
        if (!TextUtils.isEmpty(version)) {
            // The first character is dropped before parsing, so "V12" gives 12. Empty or
            // non-numeric versions give 0, so a minimum of 0 is met even when MIUI is not
            // detected.
            valuse = StringUtils.toInt((Object) version.substring(1), 0);
        }
        return valuse >= versionValue;
    }

    private static String getBrand() {
        return StringUtils.maskNull(Build.BRAND);
    }

    public static String getEmuiVersion() {
        // A device recognized by brand alone, with the property missing, yields an empty version.
        return (isEmui()) ? getSystemProperty("ro.build.version.emui", "") : "";
    }

    /**
     * 读取rom版本号
     */
    public static String getRomVersion() {
        String rom_version = "";
        try {
            // A device that matches several vendors reports the version of the first vendor
            // tested.
            if (isEmui()) {
                rom_version = getEmuiVersion();
            } else if (isMiui()) {
                rom_version = getMiuiVersion();
            } else if (isOppo()) {
                rom_version = getOppoVersion();
            } else if (isVivo()) {
                rom_version = getVivoVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // "unknown" is returned only on an exception; no vendor match returns an empty string.
            return "unknown";
        }
        return rom_version;
    }

    /**
     * 获取系统版本号
     */
    private static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * 读取Miui版本号
     *
     * @return String Miui版本号
     */
    public static String getMiuiVersion() {
        return (isMiui()) ? getSystemProperty("ro.miui.ui.version.name", "") : "";
    }

    /**
     * 读取Oppo版本号
     *
     * @return String Oppo版本号
     */
    public static String getOppoVersion() {
        return getSystemProperty("ro.build.version.opporom", "");
    }

    public static String getVivoVersion() {
        return getSystemProperty("ro.vivo.os.version", "");
    }

    /**
     * 判断是否为Emui
     */
    public static boolean isEmui() {
        return !(TextUtils.isEmpty(getSystemProperty("ro.build.version.emui", ""))) || isHuaweiBrand();
    }

    public static boolean isHuaweiBrand() {
        return getBrand().equalsIgnoreCase("huawei");
    }

    /**
     * 判断 否为flyme
     *
     * @return true：代表是, false：代表否
     */
    public static boolean isFlyme() {
        String meizu_flyme_name = getDisplayId();
        // The display id is lowercased first, so any spelling of the word matches, as in "Flyme
        // 8.0".
        if (meizu_flyme_name.toLowerCase().contains("flyme")) {
            return true;
        }
        return false;
    }

    /**
     * 通过反射检查华为设备是否支持5G(NR)
     */
    private static boolean checkHuaweiNrSupported() {
        try {
            Class<?> telephonyClass = Class.forName("android.telephony.HwTelephonyManager");
            Method method = telephonyClass.getMethod("isNrSupported");
            // The vendor class is instantiated through its no-argument constructor. Any of the
            // caught reflective failures is logged and yields false.
            Boolean result = (Boolean) method.invoke(telephonyClass.newInstance());
            return result;
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InstantiationException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

    public static boolean isHuaweiNrSupported() {
        // The reflective check runs once; its result is kept for the rest of the process.
        if (huaweiNrCache == -1) {
            if (checkHuaweiNrSupported()) {
                huaweiNrCache = 1;
            } else {
                huaweiNrCache = 0;
            }
        }
        return huaweiNrCache == 1;
    }

    public static boolean isMiui() {
        return !(TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name", ""))) || isXiaomiBrand();
    }

    public static boolean isXiaomiBrand() {
        return getBrand().equalsIgnoreCase("xiaomi");
    }

    public static boolean checkXiaomi5g() {
        // A positive value of the radio property counts as 5G, and the four listed models are
        // treated as 5G regardless of the property.
        int is5g = StringParser.parseInt(RomUtils.getSystemProperty("ro.vendor.radio.5g", "0"), 0);
        String model = DeviceUtil.getDeviceModel();
        if (("MI 10".equalsIgnoreCase(model)) || ("MI 10 Pro".equalsIgnoreCase(model)) || ("Redmi K30 5G".equalsIgnoreCase(model)) || ("MI9 Pro 5G".equalsIgnoreCase(model)) || (is5g > 0)) {
            return true;
        }
        return false;
    }

    public static boolean isXiaomi5g() {
        if (xiaomi5gCache == -1) {
            if (checkXiaomi5g()) {
                xiaomi5gCache = 1;
            } else {
                xiaomi5gCache = 0;
            }
        }
        return xiaomi5gCache == 1;
    }

    /**
     * 判断是否为Oppo
     */
    public static boolean isOppo() {
        return !(TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom", ""))) || isOppoBrand();
    }

    public static boolean isOppoBrand() {
        return getBrand().equalsIgnoreCase("oppo");
    }

    public static int get5gStatus() {
        int status = 0;
        try {
            // Each vendor's 5G check is evaluated only when its ROM is detected; any exception
            // leaves the status at 0.
            if (RomUtils.isVivo() && RomUtils.isVivo5g()
                    || RomUtils.isEmui() && RomUtils.isHuaweiNrSupported()
                    || RomUtils.isMiui() && RomUtils.isXiaomi5g()) {
                status = 1;
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return status;
    }

    /**
     * 判断是否为vivo
     */
    public static boolean isVivo() {
        return !(TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version", ""))) || isVivoBrand();
    }

    public static boolean isVivoBrand() {
        return getBrand().equalsIgnoreCase("vivo");
    }

    /**
     * 检查vivo是否支持5g网络
     *
     * @return true表示支持
     */
    public static boolean checkVivo5g() {
        // This method fills the shared cache itself, so the assignments in isVivo5g write the same
        // value again.
        if (vivo5gCache == -1) {
            String mProp = getSystemProperty("ro.boot.sdx50m", "");
            String mNewProp = getSystemProperty("persist.radio.vivo.fiveg", "");
            // Either property set to "1" marks support; any other value, including missing, marks
            // no support.
            if (("1".equals(mProp) || "1".equals(mNewProp))) {
                vivo5gCache = 1;
            } else {
                vivo5gCache = 0;
            }
        }
        return vivo5gCache == 1;
    }

    public static boolean isVivo5g() {
        if (vivo5gCache == -1) {
            if (checkVivo5g()) {
                vivo5gCache = 1;
            } else {
                vivo5gCache = 0;
            }
        }
        return vivo5gCache == 1;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is reached through reflection. get is static, so the receiver
            // passed to invoke is ignored, and any failure returns defaultValue unchanged.
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(clz, key, defaultValue);
        } catch (NoSuchMethodException e) {
            org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
        } catch (Exception e) {
            org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
        }
        return value;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
