/*
 * Holds the setup shared by the player app variants. The constructor copies PlayerConfig switches
 * into the DLController play-core status and the PlayerStrategy singleton. initAppForQiyi then
 * sets the per-call strategy values and resolves the contexts; once per process it also starts
 * pingback, initialises the resource helpers and calls loadCore. Subclasses change behaviour
 * through the protected hooks initContexts, loadCore, shouldStartPingback and
 * setOtherProcessPlay2. State lives in singletons and static fields (PlayerGlobals, QyContext, the
 * static initialized flag), so whichever instance writes a value last sets it for all instances.
 * Several IQYApp methods are empty here or return false.
 */
package org.teldetix.video.player2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.PlayerEnvironmentHelper;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.app.ResourceFinder;

import org.teldetix.video.facede.IQYApp;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.util.ResourceHelper;
import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.update.PlayKernelLibrarysMapping;
import org.velreren.context.QyContext;

abstract class BasePlayerApp implements IQYApp {
    /**
     * Static, so the one-time block in initAppForQiyi runs once per process, whichever subclass or
     * instance calls first. It is set only after loadCore returns, so an exception there leaves it
     * false and the next call tries again.
     */
    private static boolean initialized = false;

    /**
     * Never null after any call, because setLazyLoader replaces a null argument with a new
     * DefaultLazyLoader.
     */
    private LazyLoader lazyLoader = new DefaultLazyLoader();
    /**
     * Created by each subclass's getLayoutInflater on first use and reused after that.
     */
    protected LayoutInflater layoutInflater = null;

    final protected PlayerConfig config;

    protected Context appContext;

    /**
     * With a null config, the only step taken is handing the facade's lazy loader to DLController;
     * no strategy or play-core values are set. A later setLazyLoader on this instance does not
     * reach DLController.
     */
    protected BasePlayerApp(PlayerConfig config) {
        this.config = config;
        DLController.getInstance().setLazyLoader(QYAppFacede.getInstance().getLazyLoder());
        if (this.config != null) {
            DLController.getInstance().getPlayCoreStatus().setExcludeLiveLib(this.config.isExcludeLiveLib());
            PlayerStrategy.getInstance().setClientType(config.getClientType());
            DLController.getInstance().getPlayCoreStatus().setAbleReadMacAddress(this.config
                .isAbleReadMacAddress());
            DLController.getInstance().getPlayCoreStatus().setExcludeChinaDrm(config.isExcludeChinaDrm());
            DLController.getInstance().getPlayCoreStatus().setExcludeIQAE(config.isExcludeIQAE());
            boolean sUseMobileDownload = this.config.isDownloadCoreInMobileNet();
            PlayerStrategy.getInstance().setDownloadCoreInModileNet(sUseMobileDownload);
            int cupidClient = this.config.getCupidClient();
            // 0 means unset and leaves the strategy's current cupid client as it is;
            // cupidClientType below follows the same rule.
            if (cupidClient != 0) {
                PlayerStrategy.getInstance().setCupidClient(cupidClient);
            }
            int cupidClientType = this.config.getCupidClientType();
            if (cupidClientType != 0) {
                PlayerStrategy.getInstance().setCupidClientType(cupidClientType);
            }
            int startMode = this.config.getStartMode();
            // -1, the PlayerConfig default, leaves the strategy's start mode unchanged;
            // LibLoadThread later checks the strategy's start mode against 1 before its pool step.
            if (startMode != -1) {
                PlayerStrategy.getInstance().setStartMode(startMode);
            }
            String agentType = this.config.getAgentType();
            // A null or empty agent type keeps DLController's current mAgentType.
            if (!TextUtils.isEmpty(agentType)) {
                DLController.getInstance().getPlayCoreStatus().mAgentType = agentType;
            }
        }
    }

    protected void loadCore() {
        if (config.isUseLocalFullSo()) {
            PlayKernelLibrarysMapping.useLocalFullSo();
        }
    }

    /**
     * Decides whether initAppForQiyi starts pingback; a missing config gives false, while
     * SimpleCorePluginApp answers true in that case.
     */
    protected boolean shouldStartPingback() {
        if (config != null) {
            return config.isSecondaryEnabled();
        }
        return false;
    }

    @Override
    public boolean abilityToPlayLive() {
        return false;
    }

    @Override
    public LazyLoader getLazyLoder() {
        return lazyLoader;
    }

    @Override
    public String getLog() {
        return DLController.getInstance().getLog();
    }

    @Override
    public void initAppForQiyi(@NonNull Context context, Context pluginContext, int forWho) {
        PlayerLog.logInfoFormatted("PLAY_SDK", " initAppForQiyi", "forWho = " + forWho);
        // The strategy values here and the two set after the context setup are applied on every
        // call. All of them come before the once-per-process block, so loadCore sees them.
        PlayerStrategy.getInstance().setUse64bitLib(config.is64bit());
        PlayerStrategy.getInstance().setUseArmV7(config.isArmV7Lib());
        PlayerStrategy.getInstance().setUseLocalFullSo(config.isUseLocalFullSo());
        initContexts(context, pluginContext);

        // Replaces whatever initContexts stored in PlayerGlobals.appContext;
        // PluginPlayerApp.loadCore later sets it again from QyContext before loading.
        PlayerGlobals.appContext = PlayerEnvironmentHelper.getOriginalAppContext(context.getApplicationContext());
        // Binds only if nothing is bound yet; PluginPlayerApp binds its plugin context in
        // initContexts, so this step is skipped there.
        if (QyContext.getAppContext() == null) {
            QyContext.bindContext(PlayerGlobals.appContext);
        }
        PlayerStrategy.getInstance().setPlayerIdForCupid(config.getBossPlatform());
        PlayerStrategy.getInstance().setIQIYIClientType(forWho);
        if (!initialized) {
            if (shouldStartPingback()) {
                PingbackStarter.startPingback(appContext);
            }
            // The helpers get PlayerGlobals.appContext, whereas pingback above gets appContext,
            // the application context set by initContexts.
            initHelpers(PlayerGlobals.appContext);
            loadCore();
            initialized = true;
        }
    }

    @Override
    public void setAdCtrl(int adCtrl) {
        PlayerGlobals.adCtrl = adCtrl;
    }

    @Override
    public void setIsDebug(boolean isDebug, Context pluginContext) {
        DebugLog.setIsDebug(isDebug);
        BigCoreModuleManager.getInstance().intPlayerState(pluginContext);
    }

    @Override
    public void setIsNewUser(int isNewUser) {
        PlayerGlobals.newUser = isNewUser;
    }

    @Override
    public void setLazyLoader(LazyLoader lazyLoader) {
        if (lazyLoader == null) {
            this.lazyLoader = new DefaultLazyLoader();
        } else {
            this.lazyLoader = lazyLoader;
        }
    }

    @Override
    public void setOriginalGlobalContext(Context context) {
        PlayerGlobals.appContext = context;
    }

    @Override
    public void setP2pValue(int p2pValue) {
        PlayerGlobals.p2pValue = p2pValue;
    }

    /**
     * Default hook: appContext is the application context, and PlayerGlobals.appContext is the
     * original app context behind the given context.
     */
    protected void initContexts(Context context, Context pluginContext) {
        appContext = context.getApplicationContext();
        PlayerGlobals.appContext = PlayerEnvironmentHelper.getOriginalAppContext(context);
    }

    protected void initHelpers(@NonNull Context context) {
        ResourceHelper.init(context);
        ResourceFinder.init(context);
        // The player's global context and the by-name resource lookup that the mask layers use,
        // as the older init (CommonPlayerInit) set them.
        PlayerGlobalStatus.playerGlobalContext = context;
        PlayerResourcesTool.init(context);
    }

    @Override
    public void initAppForQiyi(Application application, int isNewUser) {
    }

    @Override
    public void initAppForQiyi(Application application, Context txnsContext, PlayerConfig playerConfig) {
    }

    @Override
    public boolean isBigCoreLoadSuccess() {
        return false;
    }

    @Override
    public void loadLiveNet(String txnsAgentName) {
    }

    /**
     * For example, false turns other-process play on with volume strategy 1, and true turns it off
     * with volume strategy 0.
     */
    protected void setOtherProcessPlay2(boolean isLivePlayer) {
        PlayerStrategy.getInstance().setOtherProcessPlay(!isLivePlayer);
        PlayerStrategy.getInstance().setVolumeStrategy(!isLivePlayer ? 1 : 0);
    }
}
