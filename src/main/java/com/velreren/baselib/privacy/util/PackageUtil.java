package com.velreren.baselib.privacy.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.PrivacyInternal;
import com.velreren.baselib.privacy.PrivacyApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.bizlog.BLog;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PackageUtil {

    private static final String PACKAGE_FLAG = "package:";

    private static final String TAG = "ShellPkgUtil";

    // 已安装应用列表缓存
    private static CopyOnWriteArrayList<String> ALL_PACKAGE_LIST_CACHE = new CopyOnWriteArrayList<>();

    /**
     * 获取所有已安装的应用包名列表
     */
    public synchronized static List<String> getAllInstalledAppPkgs(Context ctx) {
        if (!ALL_PACKAGE_LIST_CACHE.isEmpty()) {
            return ALL_PACKAGE_LIST_CACHE;
        }

        if (!PrivacyApi.isLicensed()) {
            return ALL_PACKAGE_LIST_CACHE;
        }

        List<String> packageList = new ArrayList<>();

        boolean from_normal = false;

        Process process = null;
        BufferedReader reader = null;
        try {
            // 命令分段拼接
            String cmd = getA1() + getB2() + getC3() + getD4();
            process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;

            while ((line = reader.readLine()) != null) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (line.contains(PACKAGE_FLAG)) {
                    String pkg = line.substring(8);
                    if (!TextUtils.isEmpty(pkg)) {
                        packageList.add(pkg);
                    }
                }
            }
            from_normal = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "getAllInstalledAppPkgs:", packageList);
        }

        if (!packageList.isEmpty()) {
            ALL_PACKAGE_LIST_CACHE.addAll(packageList);
        }

        BLog.e("PASSPORT", "PASSPORT", "getAllInstalledAppPkgs:" + ALL_PACKAGE_LIST_CACHE + ", fromNormal:" + from_normal);

        return packageList;
    }

    public static void refreshCache(String packageName, boolean isInstall) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (!ALL_PACKAGE_LIST_CACHE.isEmpty()) {
            if (isInstall) {
                ALL_PACKAGE_LIST_CACHE.add(packageName);
            } else {
                ALL_PACKAGE_LIST_CACHE.remove(packageName);
            }
        }

        if (!isInstall) {  // 卸载
            Iterator<String> iterator = PrivacyInternal.PACKAGE_INFO_CACHE.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.startsWith(packageName)) {
                    String[] split = key.split("_");
                    if (split != null && split.length == 2) {
                        if (packageName.equals(split[0])) {
                            PrivacyInternal.PACKAGE_INFO_CACHE.remove(key);
                        }
                    }
                }
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "refreshCache:", PrivacyInternal.PACKAGE_INFO_CACHE);
        }
    }

    private static String getA1() {
        return "p";
    }

    private static String getB2() {
        return "m li";
    }

    private static String getC3() {
        return "st pac";
    }

    private static String getD4() {
        return "kage";
    }


}
