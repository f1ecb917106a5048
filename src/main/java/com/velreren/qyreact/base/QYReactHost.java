package com.velreren.qyreact.base;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSExceptionHandler;
import com.facebook.react.common.LifecycleState;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.BundleInfo;

import java.util.List;

/**
 * The React Native host of one business: its instance manager runs the business's bundle
 * ("assets://..." from the app, "file://..." downloaded) with React Native's and the app's
 * packages, and hands the scripts' exceptions to the handler the app set (QYReactEnv). Each host
 * runs one whole bundle. init keeps the application the hosts are made for; get gives the host
 * made last (QYReactEnv makes them).
 */
public class QYReactHost extends ReactNativeHost {
    private static final String ASSETS = "assets://";
    private static final String FILE = "file://";

    private static Application sApplication;
    private static volatile QYReactHost sCurrent;

    private final String bizId;
    private final String bundlePath;
    private final boolean debugMode;

    public QYReactHost(Application application, String bizId, String bundlePath, boolean debugMode) {
        super(application);
        this.bizId = bizId;
        this.bundlePath = bundlePath;
        this.debugMode = debugMode;
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApp() {
        return sApplication;
    }

    /** The host made last, or null before any. */
    public static QYReactHost get() {
        return sCurrent;
    }

    public static void setCurrent(QYReactHost host) {
        sCurrent = host;
    }

    public String getBizId() {
        return bizId;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    /** The version of the bundle this host runs, or null when its head holds none. */
    public BundleInfo getBundleInfo() {
        return BundleInfo.parseBundle(getApplication(), bundlePath);
    }

    /** The bundle of the business is one whole bundle: no base bundle is loaded before it. */
    public boolean isRequireBaseBundle() {
        return false;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return debugMode;
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return QYReactPackageManager.getPackages();
    }

    /** The downloaded bundle's file, or null for a bundle of the assets. */
    @Override
    public String getJSBundleFile() {
        return bundlePath != null && bundlePath.startsWith(FILE) ? bundlePath.substring(FILE.length()) : null;
    }

    /** The bundle's name in the assets, or null for a downloaded bundle. */
    @Override
    public String getBundleAssetName() {
        return bundlePath != null && bundlePath.startsWith(ASSETS) ? bundlePath.substring(ASSETS.length()) : null;
    }

    @Override
    protected ReactInstanceManager createReactInstanceManager() {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSMainModulePath(getJSMainModuleName())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .addPackages(getPackages());
        JSExceptionHandler exceptionHandler = QYReactEnv.getExceptionHandler();
        if (exceptionHandler != null) {
            builder.setJSExceptionHandler(exceptionHandler);
        }
        String jsFile = getJSBundleFile();
        if (jsFile != null) {
            builder.setJSBundleFile(jsFile);
        } else if (getBundleAssetName() != null) {
            builder.setBundleAssetName(getBundleAssetName());
        }
        return builder.build();
    }
}
