package com.velreren.qyreact.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.velreren.qyreact.utils.QYReactLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages a React host loads: React Native's main package, then those of the provider the
 * app sets at start.
 */
public class QYReactPackageManager {
    private static IQYReactPackageProvider sProvider;

    private QYReactPackageManager() {
    }

    public static void setProvider(IQYReactPackageProvider provider) {
        sProvider = provider;
    }

    /**
     * Logs when no provider was set: the pages would then find none of the app's modules.
     */
    public static void checkInit() {
        if (sProvider == null) {
            QYReactLog.e("QYReactPackageManager", "no package provider set, call setProvider first");
        }
    }

    public static List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new MainReactPackage());
        IQYReactPackageProvider provider = sProvider;
        if (provider != null && provider.getPackages() != null) {
            packages.addAll(provider.getPackages());
        }
        return packages;
    }
}
