package com.iqiyi.passportsdk.interflow.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.iqiyi.passportsdk.bean.UnderTakeInfo;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.safe.QYSignChecker;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The apps of the interflow sign-in: the signed callers allowed to use the service (kept by
 * SignChecker), the apps offered as a login way (from the "auth login app" switch), and the
 * hand-over pages (under-take info).
 */
public class InterflowCallerRegistry {
    private static final Map<String, CallerInfo> CALLERS = new LinkedHashMap<>();
    private static final Map<String, UnderTakeInfo> UNDER_TAKE_INFOS = new LinkedHashMap<>();

    /**
     * The apps offered as a login way, by package name.
     */
    public static Map<String, CallerInfo> getCallers() {
        return CALLERS;
    }

    public static Map<String, CallerInfo> getCallerInfoMap() {
        return CALLERS;
    }

    public static Map<String, CallerInfo> getInstance() {
        return CALLERS;
    }

    public static Map<String, UnderTakeInfo> getUnderTakeInfoMap() {
        return UNDER_TAKE_INFOS;
    }

    /**
     * Reads the auth-login app list: [{"pkgName","appName","iconUrl","authSource","hasPackageKey"}].
     */
    public static void saveAuthAppList(JSONArray apps) {
        CALLERS.clear();
        if (apps == null) {
            return;
        }
        for (int i = 0; i < apps.length(); i++) {
            JSONObject item = apps.optJSONObject(i);
            if (item == null || item.optString("pkgName").isEmpty()) {
                continue;
            }
            CallerInfo info = new CallerInfo();
            info.packageName = item.optString("pkgName");
            info.callerPackage = info.packageName;
            info.appName = item.optString("appName");
            info.iconUrl = item.optString("iconUrl");
            info.authSource = item.optString("authSource");
            info.hasPackageKey = item.optString("hasPackageKey", info.authSource);
            CALLERS.put(info.packageName, info);
        }
    }

    /**
     * The signed callers allowed to use the service.
     */
    public static void saveAuthWhiteList(JSONArray callers) {
        SignChecker.setAuthorizedCallers(callers);
    }

    /**
     * Name and icon of an installed app, or null when it is not installed.
     */
    public static CallerInfo queryCallerInfo(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
            CallerInfo info = new CallerInfo();
            info.packageName = pkgName;
            info.callerPackage = pkgName;
            info.appName = String.valueOf(pm.getApplicationLabel(appInfo));
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static CallerInfo queryCallerInfo(String pkgName) {
        return queryCallerInfo(com.iqiyi.psdk.base.PassportSdkFacade.getAppContext(), pkgName);
    }

    /**
     * Whether the app calling the service (by binder uid) is a signed caller.
     */
    public static boolean isCallerAllowed(Context context) {
        return QYSignChecker.checkCallerPackageSign(context);
    }

    public static String getCallerPackage(Context context) {
        return QYSignChecker.getCallerPackageName(context);
    }

    public static String getAppSign(Context context, String packageName) {
        return SignChecker.getPackageSign(context, packageName);
    }

    public static boolean isAuthorized(String packageName, String sign) {
        return QYSignChecker.isAuthorized(packageName, sign);
    }

    /**
     * Records a caller whose signature the server confirmed.
     */
    public static void setAuthorized(String packageName, String sign, boolean authorized) {
        if (authorized) {
            SignChecker.addAuthorizedCaller(packageName, sign);
        }
    }

    public static boolean shouldSkipCheckSign() {
        return SignChecker.isSkipCheckSign();
    }

    public static void setSkipCheckSign(boolean skip) {
        SignChecker.setSkipCheckSign(skip);
    }
}
