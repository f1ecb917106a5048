package com.iqiyi.paopao.middlecommon.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iqiyi.paopao.base.context.PPContext;

public class AppVersion {

    private AppVersion() {
    }

    /**
     * The host app's version name ("" when the package manager cannot tell).
     */
    public static String getVersionName() {
        Context context = PPContext.getAppContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
