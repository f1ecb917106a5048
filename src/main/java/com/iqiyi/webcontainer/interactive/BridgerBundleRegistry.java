package com.iqiyi.webcontainer.interactive;

import com.iqiyi.webcontainer.webview.QYWebviewCoreBridgerBundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bridger bundle classes, by the name that a configuration's bridgerBundleName gives.
 */
public class BridgerBundleRegistry {
    private static final BridgerBundleRegistry INSTANCE = new BridgerBundleRegistry();
    private final Map<String, Class<? extends QYWebviewCoreBridgerBundle>> mClasses = new ConcurrentHashMap<>();

    public static BridgerBundleRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String name, Class<? extends QYWebviewCoreBridgerBundle> bundleClass) {
        if (name != null && bundleClass != null) {
            mClasses.put(name, bundleClass);
        }
    }

    /** null when nothing is registered under name. */
    public Class<? extends QYWebviewCoreBridgerBundle> getBundleClass(String name) {
        return name == null ? null : mClasses.get(name);
    }
}
