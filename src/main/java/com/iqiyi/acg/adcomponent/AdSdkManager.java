/*
 * Configures and starts the ad SDK through a single enum instance. A config is built on demand
 * from app settings and device identifiers, and init or createAdNative passes it to QySdk.init.
 * createAdNative reuses an existing ad client and initializes only when there is none, while init
 * initializes on every call. Both fall back to the application context when given null.
 */
package com.iqiyi.acg.adcomponent;

import android.content.Context;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QyLocation;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;

import org.velreren.context.QyContext;

public enum AdSdkManager {
    /**
     * Enum singleton: the JVM creates INSTANCE exactly once.
     */
    INSTANCE;

    private static final String TAG = AdSdkManager.class.getSimpleName();

    /**
     * Reads the ad_enable_status setting (default true) each time a config is built, so a changed
     * setting applies to the next init.
     */
    private QySdkConfig getSdkConfig(final Context context){
        boolean isEnable = PluginSettings.getInstance(context).getBoolean("ad_enable_status", true);
        AcgLog2.warn("init_ad: ", "enable: "+isEnable);
        // The custom-made callbacks supply identity and consent values to the SDK. IMEI and MAC
        // come back empty, and the use flags for Android ID, IMEI and MAC are all false.
        return QySdkConfig.newAdConfig()
                .appId("YOUR_AD_APP_ID")
                .appName("com.iqiyi.acg")
                .qyCustomMade(new QyCustomMade() {
                    @Override
                    public String getChannelId() {
                        return AppInitializer.getExportKey();
                    }

                    @Override
                    public String getDevImei() {
                        return "";
                    }

                    @Override
                    public String getQyid() {
                        return QyContext.getQiyiId(context);
                    }

                    @Override
                    public String getIqid() {
                        return DeviceInfo.getIqid(context);
                    }

                    @Override
                    public String getDevMac() {
                        return "";
                    }

                    @Override
                    public boolean isCanUsePhoneAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneIMEI() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneMacAddress() {
                        return false;
                    }

                    @Override
                    public String getDevAndroidId() {
                        // Reads from the application context, not from the context passed to
                        // getSdkConfig.
                        return QyContext.getAndroidId(AppGlobals.appContext);
                    }

                    @Override
                    public QyLocation getQyLocation() {
                        return null;
                    }

                    @Override
                    public boolean alist() {
                        return com.velreren.baselib.privacy.PrivacyApi.isLicensed();
                    }

                    @Override
                    public String getDeviceFingerprint() {
                        return DeviceInfo.getDfp();
                    }

                    @Override
                    public String getOaid() {
                        return DeviceInfo.getOaid(context);
                    }

                    @Override
                    public String getAdxAdSwitch() {
                        // Derived from the ad_enable_status setting: enabled gives "1", disabled
                        // gives "0".
                        return isEnable ? "1" : "0";
                    }

                    @Override
                    public String getPersonalAdSwitch() {
                        // Moves opposite to the adx switch: enabled gives "0" and disabled gives
                        // "1".
                        return isEnable ? "0" : "1";
                    }
                })
                .debug(false)
                .build();
    }

    public IQYNative createAdNative(Context context){
        // A null context falls back to AppGlobals.appContext. An existing client is reused;
        // otherwise the SDK is initialized first, so this also works before init has run.
        if (context == null){
            context = AppGlobals.appContext;
        }
        QyClient qyClient = QySdk.getAdClient();
        if (qyClient == null){
            qyClient = QySdk.init(context, getSdkConfig(context));
        }
        return qyClient.createAdNative(context);
    }

    /**
     * 初始化广告SDK
     */
    public void init(Context context){
        if (context == null){
            context = AppGlobals.appContext;
        }
        // Still null when AppGlobals has no application context yet. The failure is logged and
        // initialization is skipped.
        if (context == null){
            AcgLog2.logThrowable(TAG,new Exception("context is null, init failed."));
            return;
        }
        QySdk.init(context, getSdkConfig(context));
    }

}
