/*
 * Supplies the player's PlayerEnvironment with values and actions, keeping no state of its own.
 * Several members use stores other than their names imply. getAppVersionCode, getScreenWidth and
 * getScreenHeight read int flags from the "qy_media_player_sp" preferences with default 0, and
 * saveValue and getPlayerVersion share the "zoom_image_engine_path" preference. Some methods
 * return fixed constants. The rest forward to pingback helpers, the fingerprint, download and
 * plugin-center modules, or ModuleApiProvider.
 */
package org.teldetix.video.adapter.defaults;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironment;
import com.iqiyi.video.qyplayersdk.util.AppConstants2;
import com.iqiyi.video.qyplayersdk.util.SharedPrefsUtils;
import com.velreren.baselib.privacy.PrivacyApi;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.adapter.modules.ModuleApiProvider;
import org.teldetix.video.feedprecache.PreloadManager;
import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.pingback.PingbackInitHelper;
import org.velreren.android.pingback.biz.GlobalParamsUtil;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.android.pingback.context.PingbackExtraParameters;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.nativelib.core.LibraryManager;

public class PlayerEnvAdapter implements PlayerEnvironment {
    @Override
    public String getDfp() {
        // The same fingerprint request 101 as DeviceInfoAdapter.getMacAddress, routed to the host
        // process when running in a plugin process. The reply is cast to String.
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        Context context = PlayerGlobals.appContext;
        exBean.context = context;
        String currentProcessName = QyContext.getCurrentProcessName(context);
        Context currentAppContext = PlayerGlobals.appContext;
        boolean isPluginProcess = QyContext.isPluginProcess(currentProcessName, currentAppContext.getPackageName());
        if (isPluginProcess) {
            return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(exBean);
        }
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
    }

    @Override
    public String getPlatformId() {
        return PlatformUtil.getPlatformId(QyContext.getAppContext());
    }

    @Override
    public Map<String, String> getExtraParams() {
        return GlobalParamsUtil.getCommonGlobalParamsInternal();
    }

    @Override
    public int getAppVersionCode(Context context) {
        // Reads the multi-screen support flag, passing 0 as the default.
        return SharedPrefsUtils.getIntFromSp(context, "SP_KEY_IVG_SET_SUPPORT_MULTI_SCREEN", 0, "qy_media_player_sp");
    }

    @Override
    public void saveFlag(String key, boolean isAsync) {
        // Sends a QoS pingback with biztype "106", key1 set to the given key, and key2 set to
        // "async" or "sync".
        Map<String, String> map = new HashMap<>();
        map.put("biztype", "106");
        map.put("key1", key);
        map.put("key2", isAsync ? "async" : "sync");
        PingbackMaker.qos("plycomm", map, 0L).send();
    }

    @Override
    public String getDeviceUuid() {
        // Third-partner builds return "2". Otherwise the result is "1" when the app package equals
        // ppsPackageName and "0" for any other package.
        if (PlayerStrategy.getInstance().isThirdPartner()) {
            return "2";
        }
        return AppConstants2.ppsPackageName.equals(AppConstants2.getAppPackageName(QyContext.getAppContext())) ? "1" : "0";
    }

    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        org.velreren.video.module.v2.ModuleManager.getModule("download", IDownloadApi.class)
                .deliverDownloadQosForErrorCode(errorCode);
    }

    @Override
    public void saveValue(String enginePath) {
        // The path is stored even when empty, so getPlayerVersion returns whatever was last saved.
        // The engine library is loaded only for a non-empty path; for example, saveValue("")
        // stores "" and loads nothing.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "zoom_image_engine_path", enginePath);
        if (!StringUtils.isEmpty(enginePath)) {
            BigCoreModuleManager.getInstance().loadZoomImageEngineSo(enginePath);
        }
    }

    @Override
    public Context getOriginalContext(Context context) {
        return ContextUtils.getOriginalContext(context);
    }

    @Override
    public String getEncryptedParam(Context context, String pkg, String soName) {
        return LibraryManager.getInstance().getLibraryPath(context, pkg, soName);
    }

    @Override
    public String getClientId() {
        return PingbackExtraParameters.getGrpId();
    }

    @Override
    public void notifyCupidHasInit() {
        ModuleApiProvider.getCupidApi().notifyCupidHasInit();
    }

    @Override
    public int getScreenWidth(Context context) {
        // Reads the multi-view support flag, defaulting to 0.
        return SharedPrefsUtils.getIntFromSp(context, "SP_KEY_IVG_SET_SUPPORT_MULTI_VIEW", 0, "qy_media_player_sp");
    }

    @Override
    public String getChannelId() {
        String channelId;
        String packageName = QyContext.getAppContext().getPackageName();
        // The first matching branch wins: ppsPackageName gives "16" and qiyiPackageName gives "1".
        // A third partner whose cooperation package equals the compared name gives "21",
        // paopaoPackageName gives "33", and anything else gives "1".
        if (packageName.equals(AppConstants2.ppsPackageName)) {
            channelId = "16";
        } else if (packageName.equals(AppConstants2.qiyiPackageName)) {
            channelId = "1";
        } else if (PlayerStrategy.getInstance().isThirdPartner() && PlayerStrategy.THIRD_COORPERATION_PACKAGE.equals("com.velreren.video.sdkplayer")) {
            channelId = "21";
        } else {
            channelId = packageName.equals(AppConstants2.paopaoPackageName) ? "33" : "1";
        }
        return channelId;
    }

    @Override
    public int getScreenHeight(Context context) {
        // Reads the bullet-time support flag, defaulting to 0.
        return SharedPrefsUtils.getIntFromSp(context, "SP_KEY_IVG_SET_SUPPORT_BULLET_TIME", 0, "qy_media_player_sp");
    }

    @Override
    public void clearCache() {
        // Despite its name, this only triggers initCubeAndCupid on the download service API.
        ModuleApiProvider.getDownloadServiceApi().initCubeAndCupid();
    }

    @Override
    public void refreshSession() {
        // Signals PreloadManager that codec info is ready; no session state is touched here.
        PreloadManager.getInstance().notifyCodecInfoReady();
    }

    @Override
    public void releaseResources() {
        // Initializes the pingback manager with the global app context.
        PingbackInitHelper.initPingbackManager(PlayerGlobals.appContext);
    }

    @Override
    public String getSessionId() {
        // The CLIENT_TOUTIAO client type gets a fixed id; every other type gets the player id,
        // which getCountryCode also returns.
        if (PlayerStrategy.getInstance().getIQIYIClientType() == IQIYIClientType.CLIENT_TOUTIAO) {
            return "qc_105174_100750";
        }
        return PlatformUtil.getPlayerId(QyContext.getAppContext());
    }

    @Override
    public boolean isSandboxEnabled() {
        return PrivacyApi.isAppMiniMode(QyContext.getAppContext());
    }

    @Override
    public String getSdkVersion() {
        ICommunication pluginCenterModule = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean request = PluginCenterExBean.obtain(120);
        request.packageName = "com.velreren.live.base";
        request.sValue1 = "libmctoffmpeg.so";
        // Identical to FfmpegPluginAdapter.getExtraInfo, returning "" for any null or non-String
        // reply.
        Object reply = pluginCenterModule.getDataFromHostProcessModule(request);
        if (reply instanceof String) {
            return (String) reply;
        }
        return "";
    }

    @Override
    public String getPlayerVersion() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "zoom_image_engine_path", "");
    }

    @Override
    public int getNetworkType(Context context) {
        // Always 1, whatever the context.
        return 1;
    }

    @Override
    public String getPingbackVersion() {
        return PingbackExtraParameters.getAbtest();
    }

    @Override
    public String getAppKey() {
        // Fixed value, independent of any context or configuration.
        return "10028";
    }

    @Override
    public String getCountryCode() {
        return PlatformUtil.getPlayerId(QyContext.getAppContext());
    }

    @Override
    public String getAdToken() {
        // Fixed string, returned unchanged on every call.
        return "s2m9b6u4";
    }
}
