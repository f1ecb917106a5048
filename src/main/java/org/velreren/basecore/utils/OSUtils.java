/*
 * Reports whether the device runs MIUI, EMUI or Flyme and returns their version strings,
 * forwarding every public call unchanged to RomVersionUtils. The class holds no state besides a
 * system property key. The private Flyme flag helper reads that key through the private
 * getSystemProperty, which also goes to RomVersionUtils.
 */
package org.velreren.basecore.utils;

import com.velreren.baselib.utils.c.RomVersionUtils;

/**
 * Every public check forwards its arguments unchanged to RomVersionUtils, so results match calling RomVersionUtils directly.
 */
@Deprecated
public class OSUtils {
    /**
     * Only getFlymeOSFlag reads this key.
     */
    private static final String KEY_DISPLAY = "ro.build.display.id";

    //xiaomi###########################

    /**
     * 判断是不是MIUI系统
     * @return
     */
    public static boolean isMIUI() {
        return RomVersionUtils.isMIUI();
    }

    /**
     * 判断MIUI版本是否大于6.0
     * @return
     */
    public static boolean isMIUI6More() {
        // No result is cached in this class, so each call reaches RomVersionUtils again.
        return RomVersionUtils.isMIUI6More();
    }

    /**
     * 获得系统版本号
     *
     * @return
     */
    public static String getMIUIVersion() {
        return RomVersionUtils.getMIUIVersion();
    }

    // huawei###########################

    /**
     * 判断是不是emui系统
     * @return
     */
    public static boolean isEMUI() {
        return RomVersionUtils.isEMUI();
    }

    public static String getEMUIVersion() {
        return RomVersionUtils.getEMUIVersion();
    }

    /**
     * 判断是不是EMUI3.1
     * @return
     */
    public static boolean isEMUI3_1() {
        return RomVersionUtils.isEMUI3_1();
    }

    // flyme###########################

    /**
     * 是否是flyme os
     * @return
     */
    public static boolean isFlymeOS() {
        return RomVersionUtils.isFlymeOS();
    }

    /**
     * 判断Flyme版本是否大于4.0
     * @return
     */
    public static boolean isFlymeOS4More() {
        return RomVersionUtils.isFlymeOS4More();
    }

    /**
     * 获取系统版本号
     * @return
     */
    public static String getFlymeOSVersion() {
        return RomVersionUtils.getFlymeOSVersion();
    }

    private static String getFlymeOSFlag() {
        // Reads the build display id, and the second argument is the fallback handed to
        // RomVersionUtils.
        return getSystemProperty(KEY_DISPLAY, "");
    }

    private static String getSystemProperty(String key, String defaultValue) {
        // This is the single path for property reads in this class, so how properties are read
        // depends on RomVersionUtils alone.
        return RomVersionUtils.getSystemProperty(key, defaultValue);
    }
}
