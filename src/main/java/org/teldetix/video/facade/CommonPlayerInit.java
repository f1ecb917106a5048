/*
 * Shared base for the player start-up variants: initAppForQiyi writes application contexts into
 * static globals and sets the client type. Then, once across all instances via a static flag, it
 * starts pingback when needInitPingbackManager allows, initialises ads, resources and statistics,
 * and calls the subclass's initLibConfig. Subclasses wrap initAppForQiyi to set the process and
 * volume strategy through setPlayerStrategy, either before or after the base call. The remaining
 * setters write straight into PlayerGlobalStatus fields, so every instance shares them.
 */
package org.teldetix.video.facade;

import android.app.Application;
import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.norvabex.ads.AdsClient;
import com.velreren.baselib.utils.app.ResourcesTool;

import org.teldetix.video.facede.IQYApp;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerModeContext;
import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.statistics.HVTAgentStatistics;
import org.velreren.context.QyContext;

/**
 * 播放器初始化的公共实现
 */
abstract class CommonPlayerInit implements IQYApp {

    /**
     * May be null; needInitPingbackManager checks for that and falls back to a default the
     * subclass chooses.
     */
    protected final IQPlayerInitConfig mIQPlayerInitConfig;
    /**
     * Static, so shared by every subclass and instance: the first successful initAppForQiyi on any
     * of them blocks the one-time steps for all others.
     */
    private static boolean hasInited;
    protected Context mContext;
    protected LayoutInflater mLayoutInflater = null;

    protected CommonPlayerInit(IQPlayerInitConfig initConfig) {
        mIQPlayerInitConfig = initConfig;
    }

    protected void initContext(Context baseContext, Context context) {
        this.mContext = baseContext.getApplicationContext();
        PlayerGlobalStatus.playerGlobalContext = PlayerCommonParameterHelper.getOriginalContext(baseContext);
    }

    /**
     * 初始化App
     */
    @Override
    public void initAppForQiyi(@NonNull Context baseContext, Context context, int forWho) {
        DebugLog.i("qiyippsplay", "initAppForQiyi", "forWho = " + forWho);

        initContext(baseContext, context);
        // Replaces the global context set in initContext with the original of the application
        // context, and copies it into QyContext and PlayerModeContext on every call.
        QyContext.sAppContext = PlayerGlobalStatus.playerGlobalContext = PlayerCommonParameterHelper.getOriginalContext(baseContext.getApplicationContext());
        PlayerModeContext.appContext = PlayerModeContext.context = PlayerGlobalStatus.playerGlobalContext;
        // Runs on every call, so a later call with a different forWho changes the client type even
        // after the one-time steps are done.
        PlayerStrategy.getInstance().setIQIYIClientType(forWho);
        // 只初始化一次
        if (!hasInited) {
            if (needInitPingbackManager()) {
                QYAppInitUtil.initPingbackManager(mContext);
            }
            AdsClient.initialise(PlayerGlobalStatus.playerGlobalContext);
            initResource(PlayerGlobalStatus.playerGlobalContext);
            HVTAgentStatistics.init(PlayerGlobalStatus.playerGlobalContext);
            initLibConfig();
            // Set only after all steps return; if one throws, the flag stays false and the next
            // call repeats every step.
            hasInited = true;
        }
    }

    protected void initResource(@NonNull Context baseContext) {
        PlayerResourcesTool.init(baseContext);
        ResourcesTool.init(baseContext);
    }

    /**
     * true gives other-process play off and volume strategy 0; false gives other-process play on
     * and volume strategy 1.
     */
    protected void setPlayerStrategy(boolean isConsumeProcessLive) {
        PlayerStrategy.getInstance().setOtherProcessPlay(!isConsumeProcessLive);
        PlayerStrategy.getInstance().setVolumeStrategy(isConsumeProcessLive ? 0 : 1);
    }

    protected boolean needInitPingbackManager() {
        if (mIQPlayerInitConfig != null) {
            return mIQPlayerInitConfig.isInitPingbackManager();
        }
        return false;
    }

    abstract protected void initLibConfig();

    //获取log
    @Override
    public String getLog() {
        return DLController.getInstance().getLog();
    }

    @Override
    public void initAppForQiyi(Application app, int forWho) {
        //不用特殊实现
    }

    @Override
    public void initAppForQiyi(Application app, Context context, IQPlayerInitConfig initConfig) {
        //不用特殊实现
    }

    @Override
    public boolean isBigCoreLoadSuccess() {
        //不用特殊实现
        return false;
    }

    @Override
    public void setIsDebug(boolean isDebug, Context context) {
        DebugLog.setIsDebug(isDebug);
        BigCoreModuleManager.getInstance().intPlayerState(context);
    }

    @Override
    public void setOriginalGlobalContext(Context context) {
        // Overwritten again by the next initAppForQiyi call, so the last writer wins.
        PlayerGlobalStatus.playerGlobalContext = context;
    }

    @Override
    public void setP2pValue(int p2p) {
        PlayerGlobalStatus.close_p2p = p2p;
    }

    @Override
    public void setIsNewUser(int isNewUser) {
        PlayerGlobalStatus.isNew = isNewUser;
    }

    @Override
    public void setAdCtrl(int adCtrl) {
        PlayerGlobalStatus.adCtrl = adCtrl;
    }

    @Override
    public void reLoadPlayerSo(int playerSoType) {
        //do nothing
    }
}
