package com.velreren.baselib.utils.c;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor ROM the device runs (MIUI, EMUI, Flyme) and its version, read from system properties.
 */
public class RomVersionUtils {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_EMUI_VERSION_NAME = "ro.build.version.emui";
    private static final String KEY_DISPLAY = "ro.build.display.id";

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME, ""));
    }

    /** MIUI V6 or later ("V6", "V7", ... "V12"). */
    public static boolean isMIUI6More() {
        return leadingNumber(getMIUIVersion()) >= 6;
    }

    public static String getMIUIVersion() {
        return isMIUI() ? getSystemProperty(KEY_MIUI_VERSION_NAME, "") : "";
    }

    public static boolean isEMUI() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_EMUI_VERSION_NAME, ""));
    }

    public static String getEMUIVersion() {
        return isEMUI() ? getSystemProperty(KEY_EMUI_VERSION_NAME, "") : "";
    }

    /** The version string names 3.1, as in "EmotionUI_3.1". */
    public static boolean isEMUI3_1() {
        String version = getEMUIVersion();
        return version.contains("EmotionUI_3.1") || version.contains("EmotionUI 3.1");
    }

    public static boolean isFlymeOS() {
        return getFlymeOSFlag().toLowerCase().contains("flyme");
    }

    /** Flyme 4 or later, from the display id ("Flyme OS 4.5.4.2U" or "Flyme 6.3.0.0A"). */
    public static boolean isFlymeOS4More() {
        return leadingNumber(getFlymeOSVersion()) >= 4;
    }

    public static String getFlymeOSVersion() {
        return isFlymeOS() ? getFlymeOSFlag() : "";
    }

    private static String getFlymeOSFlag() {
        String display = getSystemProperty(KEY_DISPLAY, "");
        return TextUtils.isEmpty(display) ? (Build.DISPLAY == null ? "" : Build.DISPLAY) : display;
    }

    /** The first whole number in text ("V12" gives 12, "Flyme OS 4.5" gives 4), or -1. */
    private static int leadingNumber(String text) {
        if (text == null) {
            return -1;
        }
        int i = 0;
        while (i < text.length() && !Character.isDigit(text.charAt(i))) {
            i++;
        }
        int start = i;
        while (i < text.length() && Character.isDigit(text.charAt(i))) {
            i++;
        }
        if (start == i) {
            return -1;
        }
        try {
            return Integer.parseInt(text.substring(start, i));
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /** android.os.SystemProperties.get(key, defaultValue); the default when it cannot be read. */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Exception ex) {
            return defaultValue;
        }
    }
}
