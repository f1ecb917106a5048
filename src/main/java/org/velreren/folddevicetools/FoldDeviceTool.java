/*
 * Decides whether the device is a foldable by trying vendor-specific probes in turn. Xiaomi and
 * VIVO are probed through reflective system calls, Honor and Huawei through package-manager
 * features plus fixed device or model lists, and OPPO through a reflective feature manager; the
 * last probe is the flag kept by FoldContext. isFoldDevice runs them in that order, stops at the
 * first true, and caches the outcome in static fields, so the combined check runs at most once per
 * process. Each public probe can also be called directly, and then its result is not cached.
 */
package org.velreren.folddevicetools;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import foldswitch.FoldSwitch;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 检测当前设备是否是折叠屏
 */
public class FoldDeviceTool {

    private static final String TAG = "FoldDeviceUtil";
    private static final String HUAWEI = "HUAWEI";

    /**
     * hasInitFold is raised before the probes start, so if a probe throws, later calls return
     * isFoldDevice as it was left, which is false.
     */
    private static boolean hasInitFold = false;
    private static boolean isFoldDevice = false;

    /**
     * The last probe reads FoldContext, so FoldContext.init must run before the first call, or
     * that flag counts as false for the rest of the process.
     */
    public static boolean isFoldDevice(Context context) {
        if (!hasInitFold) {
            hasInitFold = true;
            isFoldDevice = isFoldDisplay4XiaoMi()
                    || isFoldDisplay4Honor(context)
                    || isFoldDisplay4VIVO()
                    || isFoldDisplay4OPPO(context)
                    || isHwFoldableDevice(context)
                    || isOtherDevice();
        }
        return isFoldDevice;
    }

    /**
     * 判断是否是荣耀折叠屏设备
     */
    public static boolean isFoldDisplay4Honor(Context context) {
        try {
            // Counts as foldable when the manufacturer is HONOR and the package manager reports
            // the posture-sensor feature. A null context or any exception falls through to the
            // fixed device check.
            if ("HONOR".equalsIgnoreCase(Build.MANUFACTURER)) {
                if (context != null && context.getPackageManager() != null
                        && context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture")) {
                    return true;
                }
            }
        } catch (Exception ignored) {

        }
        // Also reached for other manufacturers, but isSpecifiedDevice itself requires HONOR, so
        // they get false.
        return isSpecifiedDevice();
    }

    /**
     * 判断是否是OPPO折叠屏设备
     */
    public static boolean isFoldDisplay4OPPO(Context context) {
        boolean opFoldScreenDevice = false;
        try {
            // The feature manager class exists only on OPPO firmware. Elsewhere Class.forName
            // throws, the trace is printed, and the method returns false.
            Class<?> managerClassName = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method managerMethod = managerClassName.getMethod("getInstance");
            Object manager = managerMethod.invoke(null);
            Method method = managerClassName.getDeclaredMethod("hasFeature", String.class);
            Object invoke = method.invoke(manager, "oplus.hardware.type.fold");
            // Any non-Boolean result leaves the answer false.
            if (invoke instanceof Boolean) {
                opFoldScreenDevice = (Boolean) invoke;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return opFoldScreenDevice;
    }

    /**
     * 判断是否是VIVO 折叠屏设备
     */
    public static boolean isFoldDisplay4VIVO() {
        boolean vivoFoldScreenDevice = false;
        try {
            Class<?> manager = Class.forName("android.util.FtDeviceInfo");
            Method method = manager.getMethod("getDeviceType");
            method.setAccessible(true);
            Object invoke = method.invoke(null);
            // True only when getDeviceType returns exactly the string foldable. A missing class or
            // method is swallowed and gives false.
            vivoFoldScreenDevice = "foldable".equals(invoke);
        } catch (Exception ignored) {
        }
        return vivoFoldScreenDevice;
    }

    /**
     * 判断是否是小米折叠屏设备
     */
    public static boolean isFoldDisplay4XiaoMi() {
        boolean miFoldScreenDevice = false;
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            // Reads the property through the hidden SystemProperties.get(String). The device
            // counts as foldable only when the value is the string 2.
            Object invoke = method.invoke(null, "persist.sys.muiltdisplay_type");
            miFoldScreenDevice = "2".equals(invoke);
        } catch (Exception ignored) {
        }
        return miFoldScreenDevice;
    }

    /**
     * 华为折叠屏设备
     */
    public static boolean isHwFoldableDevice(@NonNull Context context) {
        boolean fold = false;


        // The && means getPackageManager is called only when the manufacturer is HUAWEI.
        fold = HUAWEI.equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager().hasSystemFeature(
                "com.huawei.hardware.sensor.posture");


        // Each later check runs only while fold is still false. The FoldSwitch check applies to
        // any manufacturer, while each model-list method re-checks for HUAWEI.
        if (!fold) {
            fold = FoldSwitch.getInstance().isFoldableDevice();
        }
        if (!fold) {
            fold = isMateX();
        }
        if (!fold) {
            fold = isMateXS();
        }
        if (!fold) {
            fold = isMateX2();
        }
        return fold;
    }

    /**
     * mateX 系列
     */
    private static boolean isMateX() {
        boolean isMateX = false;
        if (HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
            // Matches on Build.DEVICE, while the Mate X2 and XS lists match Build.MODEL. All
            // comparisons ignore case.
            String device = Build.DEVICE;
            if ("HWTAH".equalsIgnoreCase(device)
                    || "HWTAH-C".equalsIgnoreCase(device)
                    || "unknownRLI".equalsIgnoreCase(device)
                    || "unknownRHA".equalsIgnoreCase(device)) {
                isMateX = true;
            }
        }
        return isMateX;
    }

    /**
     * mate x2系列
     */
    private static boolean isMateX2() {
        boolean isMateX2 = false;
        if (HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            if ("TXL-AN00".equalsIgnoreCase(model)
                    || "TET-AN00".equalsIgnoreCase(model)
                    || "TXL-NX9".equalsIgnoreCase(model)
                    || "TET-NX9".equalsIgnoreCase(model)
                    || "TET-AL00".equalsIgnoreCase(model)
                    || "TET-AN10".equalsIgnoreCase(model)) {
                isMateX2 = true;
            }
        }
        return isMateX2;
    }

    /**
     * Mate XS系列
     */
    private static boolean isMateXS() {
        boolean isMateXS = false;
        if (HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            if ("TAH-AN00".equalsIgnoreCase(model)
                    || "TAH-N29".equalsIgnoreCase(model)
                    || "TAH-AN00m".equalsIgnoreCase(model)
                    || "TAH-N29m".equalsIgnoreCase(model)
                    || "RLI-AN00".equalsIgnoreCase(model)
                    || "RLI-N29".equalsIgnoreCase(model)
                    || "RHA-AN00m".equalsIgnoreCase(model)
                    || "RHA-N29m".equalsIgnoreCase(model)) {
                isMateXS = true;
            }
        }
        return isMateXS;
    }

    private static boolean isOtherDevice() {
        return FoldContext.getInstance().isOtherDevice();
    }

    private static boolean isSpecifiedDevice() {
        // All three conditions must hold: manufacturer HONOR, device HNMGI, and a model equal to
        // one of the two listed.
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER)
                &&"HNMGI".equalsIgnoreCase(Build.DEVICE)
                &&("DIA-AN00".equalsIgnoreCase(Build.MODEL)||"MGI-AN00".equalsIgnoreCase(Build.MODEL));
    }

}
