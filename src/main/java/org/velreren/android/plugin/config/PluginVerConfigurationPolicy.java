/*
 * Holds a fixed table of minimum versions per plugin package and a set of packages that may
 * download without Wi-Fi. Both are filled once in the static initializer and are only read
 * afterwards. isSupportVersion applies an optional caller-supplied floor and the table floor, both
 * through PluginConfig.comparePluginVersion, and requires both to pass.
 */
package org.velreren.android.plugin.config;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * 配置类，非db配属的插件信息信息，需要支持某个或几个版本，提供此处处理
 */
public class PluginVerConfigurationPolicy {
    private static final String TAG = "PluginVerConfigurationPolicy";

    /**
     * 此集合保存了插件的最小支持版本号
     */
    private static Map<String, String> sMinSupportVersionVersions = new HashMap<>();

    /**
     * 允许非wifi条件下下载的插件配置
     */
    private static Set<String> sAllowedDownloadNotUnderWifi = new HashSet<>();

    static {
        // Keys are plugin package names and values are the lowest accepted version strings; a
        // package absent from this map has no table floor, so only the hostVer check applies to
        // it.
        sMinSupportVersionVersions.put("tv.pps.appstore", "9.4.0");
        sMinSupportVersionVersions.put("tv.pps.bi.biplugin", "4.9.7");
        sMinSupportVersionVersions.put("com.iqiyi.share", "3.4");
        sMinSupportVersionVersions.put("com.iqiyi.ishow", "5.10");
        sMinSupportVersionVersions.put("com.velreren.routerplugin", "1.1.9");
        sMinSupportVersionVersions.put("org.velreren.videotransfer", "2.5");
        sMinSupportVersionVersions.put("com.velreren.module.voice", "3.2");
        sMinSupportVersionVersions.put("org.velreren.android.tickets", "7.9.5");
        sMinSupportVersionVersions.put("com.velreren.plugin.qimo", "2.8.5");
        sMinSupportVersionVersions.put("com.velreren.gamecenter", "6.10.0");
        sMinSupportVersionVersions.put("android.app.fw", "9.9.5");
        sMinSupportVersionVersions.put("com.iqiyi.imall", "9.6.5");
        sMinSupportVersionVersions.put("com.velreren.cartoon", "9.10.0");
        sMinSupportVersionVersions.put("com.velreren.video.reader", "3.8.5");
        sMinSupportVersionVersions.put("com.velreren.game.live.plugin", "2.9.5");
        sMinSupportVersionVersions.put("com.velreren.lightning", "9.9.5");
        sMinSupportVersionVersions.put("com.iqiyi.loan", "9.0.0");
        sMinSupportVersionVersions.put("com.velreren.debugcenter", "3.6");
        sMinSupportVersionVersions.put("com.velreren.traffic", "2.7.5");
        sMinSupportVersionVersions.put("com.iqiyi.android.ar", "1.0");
        sMinSupportVersionVersions.put("com.velreren.live.base", "9.10.0");
        sMinSupportVersionVersions.put("org.velreren.dynamic.card", "1.0");
        sMinSupportVersionVersions.put("com.iqiyi.knowledge", "1.10.0");
        sMinSupportVersionVersions.put("com.velreren.passport.plugin", "1.3");

        // This is the only entry, so allowedDownloadNotUnderWifi returns false for every other
        // name, including null.
        sAllowedDownloadNotUnderWifi.add("android.app.fw");
    }

    private PluginVerConfigurationPolicy() {
        // Throwing here, and not only making the constructor private, also stops instantiation
        // through reflection.
        throw new IllegalAccessError("Utility class");
    }

    /**
     * 判断插件版本是否满足最小版本要求
     *
     * @param pkgName         插件包名
     * @param version         插件版本
     * @param hostVer         插件版本不能低于的版本，为空时不检查
     * @return 是否满足最小版本
     */
    public static boolean isSupportVersion(String pkgName, String version, String hostVer) {
        // With no package or no version there is nothing to compare, so the result is false rather
        // than a default pass.
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(version)) {
            PluginDebugLog.log(TAG, "pkgName is null or version is null");
            return false;
        }
        boolean isSupported = true;
        // hostVer is an optional extra floor: an empty value skips it, otherwise a negative
        // comparison, meaning version sorts below hostVer, fails the check.
        if (!TextUtils.isEmpty(hostVer) && PluginConfig.comparePluginVersion(version, hostVer) < 0) {
            isSupported = false;
        }
        // Both floors must pass; a version below the table entry makes the result false even when
        // the hostVer check passed, while a version equal to its entry compares as 0 and passes.
        if (sMinSupportVersionVersions.containsKey(pkgName)) {
            // 不能低于最小支持版本
            isSupported = isSupported && PluginConfig.comparePluginVersion(version, sMinSupportVersionVersions.get(pkgName)) >= 0;
        } else {
            // Only packages without a table entry are logged, and the logged result comes from the
            // hostVer check alone.
            PluginDebugLog.formatLog(TAG, "Plugin : %s, version : %s, is supported or not : %b", pkgName, version, isSupported);
        }
        return isSupported;
    }

    /**
     * This is a plain membership test on the static set, and no version is considered.
     */
    public static boolean allowedDownloadNotUnderWifi(String pkgName) {
        return sAllowedDownloadNotUnderWifi.contains(pkgName);
    }
}
