package com.velreren.qyreact.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.baseline.ReactBaseLineBridge;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.exception.QYReactExceptionHandlerBaseImpl;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.PatchDownloadParam;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's React set-up (the global init): each business gets one host for its bundle, which
 * runs the app's packages beside React Native's, and the scripts' exceptions reach the app's crash
 * report with the failure as the cause.
 */
@RunWith(RobolectricTestRunner.class)
public class QYReactEnvTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SimpleService.init(null);
        QYReactPackageManager.setProvider(null);
        // the hosts made here leave with the test (the app keeps them for its process)
        ReflectionHelpers.<Map<?, ?>>getStaticField(QYReactEnv.class, "sHosts").clear();
    }

    private static HostParamsParcel page(String bizId, String bundlePath) {
        return new QYReactBizInfo(bizId, bundlePath).toHostParams();
    }

    @Test
    public void theComicPagesHostRunsTheAssetBundleWithTheAppsPackages() {
        final ReactPackage appPackage = new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                return new ArrayList<>();
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                return new ArrayList<>();
            }
        };
        QYReactHost.init(app);
        QYReactPackageManager.setProvider(() -> Collections.singletonList(appPackage));

        assertTrue(QYReactEnv.createReactNativeHost(app, page("rncomic", "assets://index.android.jsbundle")));

        QYReactHost host = QYReactEnv.getReactHostByBizId("rncomic");
        assertSame(host, QYReactHost.get());
        assertEquals("index.android.jsbundle", host.getBundleAssetName());
        assertNull(host.getJSBundleFile());
        List<ReactPackage> packages = QYReactPackageManager.getPackages();
        assertEquals(2, packages.size());
        assertSame(appPackage, packages.get(1));
    }

    @Test
    public void aDownloadedBundleReplacesTheBusinessHostAndTheSameBundleKeepsIt() {
        QYReactEnv.createReactNativeHost(app, page("rn_operate", "assets://rn_operate.bundle"));
        QYReactHost assetHost = QYReactEnv.getReactHostByBizId("rn_operate");

        QYReactEnv.createReactNativeHost(app, page("rn_operate", "file:///data/rn/rn_operate/rn_operate.bundle"));
        QYReactHost fileHost = QYReactEnv.getReactHostByBizId("rn_operate");
        assertNotSame(assetHost, fileHost);
        assertEquals("/data/rn/rn_operate/rn_operate.bundle", fileHost.getJSBundleFile());
        assertNull(fileHost.getBundleAssetName());

        QYReactEnv.createReactNativeHost(app, page("rn_operate", "file:///data/rn/rn_operate/rn_operate.bundle"));
        assertSame(fileHost, QYReactEnv.getReactHostByBizId("rn_operate"));

        assertFalse(QYReactEnv.createReactNativeHost(app, page("", "assets://x.bundle")));
        assertNull(QYReactEnv.getReactHostByBizId("unknown"));
    }

    @Test
    public void aScriptExceptionReachesTheAppsCrashReportAsTheCause() {
        ReportingBridge bridge = new ReportingBridge();
        SimpleService.init(bridge);
        IllegalStateException failure = new IllegalStateException("undefined is not a function");

        new QYReactExceptionHandlerBaseImpl().handleException(failure);

        assertEquals("react_js_exception", bridge.type);
        assertSame(failure, bridge.reported.getCause());
        assertTrue(bridge.reported.getMessage().contains("undefined is not a function"));
    }

    /** The app's bridge as far as the crash report and the bundles' patch request go. */
    public static class ReportingBridge extends ReactBaseLineBridge {
        public PatchDownloadParam patchDownloadParam;
        String type;
        Throwable reported;

        @Override
        public void reportRNException(String type, Throwable throwable) {
            this.type = type;
            this.reported = throwable;
        }

        @Override public String getAppType(Context context) { return "iqiyi"; }
        @Override public String getAppVersion(Context context) { return ""; }
        @Override public String getChannel() { return ""; }
        @Override public String getDFP() { return ""; }
        @Override public String getDeviceId(Context context) { return ""; }
        @Override public String getDeviceType() { return "GPhone"; }
        @Override public String getEncryptedDeviceId(Context context) { return ""; }
        @Override public String getNetWorkType(Context context) { return ""; }
        @Override public String getProvider(Context context) { return ""; }
        @Override public String getQiyiId(Context context) { return ""; }
        @Override public Map<String, String> getSecurityHeaderInfo(Context context) { return null; }
        @Override public boolean isTestServer() { return false; }
        @Override public PatchDownloadParam getPatchDownloadParam(Context context) { return patchDownloadParam; }
        @Override public boolean isLogin() { return false; }
        @Override public boolean isVip() { return false; }
        @Override public String getUserId() { return ""; }
        @Override public String getUserName() { return ""; }
        @Override public String getUserIcon() { return ""; }
        @Override public String getUserCookie() { return ""; }
        @Override public String getBalance() { return ""; }
        @Override public String createCardCommonParams(Context context, String rpage) { return ""; }
        @Override public void track(String event, String rseat, String block, String rank, String extend) { }
        @Override public void flushCupidPingback(Context context) { }
        @Override public void callApi(Context context, String apiName, Promise promise) { }
        @Override public void get(String url, JSONObject headers, JSONObject params, Promise promise) { }
        @Override public void post(String url, JSONObject headers, JSONObject params, Promise promise) { }
        @Override public void cancelRequest(String url, Promise promise) { }
        @Override public void openUrl(Context context, String url, Promise promise) { }
        @Override public void share(Context context, JSONObject params, Promise promise) { }
    }
}
