/*
 * Routes player initialisation to one delegate chosen by client type, and applies global player
 * settings, through a single shared instance. On the first init call the client type from the
 * PlayerConfig picks one of four delegate classes, which is kept afterwards. Every init call
 * forwards the app, context and client type to that delegate. Settings go to static fields in
 * PlayerGlobals, core-status queries go to DLController, and reloads go to BigCoreModuleManager.
 */
package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.assist.CooperationType;
import com.iqiyi.video.qyplayersdk.assist.CooperationTypeHolder;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.player2.DefaultLazyLoader;
import org.teldetix.video.player2.DefaultPlayerApp;
import org.teldetix.video.player2.LazyLoader;
import org.teldetix.video.player2.PlayerConfig;
import org.teldetix.video.player2.PluginPlayerApp;
import org.teldetix.video.player2.SimpleCorePluginApp;
import org.teldetix.video.player2.SdkPlayerInitializer;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.update.VideoCodecInfoTask;

public class QYAppFacede implements IQYApp {
    private static final String TAG = "QYAppFacede";
    /**
     * Stays null if the client type matches no case, so init then does nothing and getContext and
     * getLayoutInflater return null.
     */
    private IQYApp mQYAppInit;
    /**
     * Starts as a default loader, and setLazyLoader swaps null for a new default, so getLazyLoder
     * does not return null.
     */
    private LazyLoader mLazyLoader = new DefaultLazyLoader();

    private static class SingleHolder {
        static IQYApp instance = new QYAppFacede();
    }

    public static IQYApp getInstance() {
        if (SingleHolder.instance == null) {
            SingleHolder.instance = new QYAppFacede();
        }
        return SingleHolder.instance;
    }

    private QYAppFacede() {
    }

    /**
     * Builds the delegate only when none exists, so a later init with another client type reuses
     * the first delegate and passes it only the new client type.
     */
    private void init(Context app, Context context, PlayerConfig builder) {
        int clientType = builder.getClientType();
        if (mQYAppInit == null) {
            switch (IQIYIClientType.getClientType(clientType)) {
                // For example, CLIENT_CAR gets a PluginPlayerApp, any PLUGIN_ case gets a
                // SimpleCorePluginApp, and a type outside these cases leaves the delegate null.
                case BASELINE:
                    mQYAppInit = new DefaultPlayerApp(builder);
                    break;
                case CLIENT_TOUTIAO:
                case CLIENT_DONGHUAWU:
                case CLIENT_QIXIU:
                case CLIENT_A71_TVGUO:
                case GAMELIVE:
                case ANIME:
                case MOVIE_TICKET_APP:
                case CLIENT_QYKNOWLEDGE:
                case PAOPAO:
                case CLIENT_GPLAY:
                case CLIENT_PPS:
                case CLIENT_GAMELIVE:
                case CLIENT_MALL:
                case CLIENT_COMICS:
                case CLIENT_CHARACTER:
                case CLIENT_NERVI:
                case CLIENT_EDUCATION:
                    mQYAppInit = new SdkPlayerInitializer(builder);
                    break;
                case CLIENT_CAR:
                    mQYAppInit = new PluginPlayerApp(builder);
                    break;
                case PLUGIN_DIANYINGPIAO:
                case PLUGIN_DONGMAN:
                case PLUGIN_QIXIU:
                case PLUGIN_PAOPAO:
                case PLUGIN_SHANGCHENG:
                case PLUGIN_GAMELIVE:
                case PLUGIN_MOVIE_PARTY:
                case PLUGIN_GAME_CENTER:
                case PLUGIN_QYKNOWLEDGE:
                case PLUGIN_WATCH_ROOM:
                case PLUGIN_SPORTS:
                case PLUGIN_AVATAR:
                    mQYAppInit = new SimpleCorePluginApp(builder);
                    break;
                default:
                    break;
            }
        }
        if (mQYAppInit != null) {
            // Calls the delegate's Context, Context, int overload, so only the client type reaches
            // it here; the config reached it only through the constructor.
            mQYAppInit.initAppForQiyi(app, context, clientType);
        }
    }

    // 设置请求解码器的host
    public static void setVCodecReqBaseUrl(String baseUrl) {
        // A null or empty URL leaves the static BASE_URL unchanged; any other value replaces it
        // for the whole process.
        if (!TextUtils.isEmpty(baseUrl)) {
            VideoCodecInfoTask.BASE_URL = baseUrl;
        }
    }

    @Override
    public boolean abilityToPlayLive() {
        // Live playback counts as possible whenever the loaded core is not the system core.
        return !DLController.getInstance().checkIsSystemCore();
    }

    @Override
    public Context getContext() {
        return mQYAppInit != null ? mQYAppInit.getContext() : null;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return mQYAppInit != null ? mQYAppInit.getLayoutInflater() : null;
    }

    @Override
    public LazyLoader getLazyLoder() {
        return mLazyLoader;
    }

    @Override
    public String getLog() {
        return DLController.getInstance().getLog();

    }

    @Override
    public void initAppForQiyi(Context app, Context context, int clientType) {
        // Wraps the bare client type in a PlayerConfig that keeps the builder's other defaults.
        PlayerConfig.Builder builder = new PlayerConfig.Builder();
        builder.setClientType(clientType);
        init(app, context, builder.build());
    }

    @Override
    public boolean isBigCoreLoadSuccess() {
        boolean isBigCore = DLController.getInstance().checkIsBigCore();
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebug("DLController",
                    "isBigCoreLoadSuccess currentKernelType = " + DLController.getInstance().getPlayCoreStatus().mCurrentKernelType
                            + " isBigCore = " + isBigCore);
        }
        return isBigCore;
    }

    @Override
    public boolean isPlugin() {
        // The ternary binds looser than the ||, so the whole chain is the fallback: before a
        // delegate exists, plugin mode means the cooperation type is PLUGIN_LOGIC, PLUGIN_LOGIC_UI
        // or PLUGIN_SDK.
        return mQYAppInit != null ?
                mQYAppInit.isPlugin() : CooperationType.PLUGIN_LOGIC == CooperationTypeHolder.currentType
                || CooperationType.PLUGIN_LOGIC_UI == CooperationTypeHolder.currentType
                || CooperationType.PLUGIN_SDK == CooperationTypeHolder.currentType;
    }

    @Override
    public void loadLiveNet(String str) {

    }

    @Override
    public void reLoadPlayerSo(int currentLoadType) {
        // Only load type 1 triggers a reload, and it reads PlayerGlobals.appContext, so
        // setOriginalGlobalContext should have run first.
        if (currentLoadType == 1) {
            BigCoreModuleManager.getInstance().reLoadSoForPlugin(PlayerGlobals.appContext);
        }
    }

    @Override
    public void setAdCtrl(int i) {
        // A process-wide static, like the new-user flag and P2P value below; the last call wins.
        PlayerGlobals.adCtrl = i;
    }

    @Override
    public void setIsDebug(boolean isDebug, Context context) {
        DebugLog.setIsDebug(isDebug);
        BigCoreModuleManager.getInstance().intPlayerState(context);
    }

    @Override
    public void setIsNewUser(int i) {
        PlayerGlobals.newUser = i;
    }

    @Override
    public void setLazyLoader(LazyLoader loader) {
        if (loader == null) {
            mLazyLoader = new DefaultLazyLoader();
        } else {
            mLazyLoader = loader;
        }
    }

    @Override
    public void setOriginalGlobalContext(Context context) {
        PlayerGlobals.appContext = context;
    }

    @Override
    public void setP2pValue(int value) {
        PlayerGlobals.p2pValue = value;
    }

    @Override
    public void initAppForQiyi(Application app, int clientType) {
        // Marks the config as inside with secondary enabled, and passes a null context to the
        // delegate.
        PlayerConfig.Builder builder = new PlayerConfig.Builder();
        builder.setClientType(clientType);
        builder.setInsideFlag(true);
        builder.setSecondaryEnabled(true);
        init(app, null, builder.build());
    }

    @Override
    public void initAppForQiyi(Application app, Context context, PlayerConfig builder) {
        init(app, context, builder);
    }
}
