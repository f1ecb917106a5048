/*
 * Loads the player's native core libraries through the DLController singleton, either on this
 * thread through start() or on the caller's thread when loadLibrary() is called directly. run()
 * takes DLController's init lock, loads, and waits for cupid initialisation. In a finally block it
 * signals the effective-lib-path and do-play conditions and unlocks, so waiting threads are
 * released even when loading throws. A direct loadLibrary() call skips the lock, the wait and the
 * signals. The three flags choose simple-core-only loading, the init flag passed to
 * DLController.init, and whether a load pingback is sent.
 */
package org.teldetix.video.player2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.core.PlayerPool;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreLibLoader;
import org.velreren.android.coreplayer.bigcore.BigCoreLoadLogUtil;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.event.load.BigCoreLoadEvent;
import org.velreren.context.QyContext;

class LibLoadThread extends Thread {
    /**
     * Used both for the main-process check and for DLController.init; every caller shown passes
     * PlayerGlobals.appContext.
     */
    private final transient Context platformOwner;
    private final boolean onlySimpleCore;
    private final boolean initFlag;
    private final boolean sendPingbackFlag;

    LibLoadThread(@NonNull Context pluginContext, boolean useSimple, boolean initFlag, final boolean sendPingbackFlag) {
        super("PlayerLoadLib");
        this.platformOwner = pluginContext;
        this.onlySimpleCore = useSimple;
        this.initFlag = initFlag;
        this.sendPingbackFlag = sendPingbackFlag;
    }

    void loadLibrary() {
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " doInitAndLoadLib Thread is "
            ,Thread.currentThread().getName(), " PLAYER_FULL_VERSION = ", "14.7.0.1");
        DLController.getInstance().setOnlyUseSimpleCore(this.onlySimpleCore);
        boolean isOnMainProcess = QyContext.isMainProcess(platformOwner);
        if (isOnMainProcess) {
            // Startup log markers are written only in the main process, and the same label is
            // logged before and after DLController.init.
            BigCoreLoadLogUtil.log("diy_dl_ctr_init");
        }
        DLController.getInstance().init(this.platformOwner, this.initFlag, true);
        if (isOnMainProcess) {
            BigCoreLoadLogUtil.log("diy_dl_ctr_init");
        }
        DLController.getInstance().loadLib();
        DLController.getInstance().applyPlayCore();
        // Only DefaultPlayerApp turns this on. The event reads the kernel type left by loadLib and
        // applyPlayCore above, so it has to stay after them.
        if (sendPingbackFlag) {
            BigCoreLoadEvent bigCoreLoadEvent = new BigCoreLoadEvent(DLController.getInstance().getPlayCoreStatus().mCurrentKernelType);
            bigCoreLoadEvent.sendPingback();
            DLController.getInstance().setDownloadSoPath();
        }
        // The pool is set up only when a big core is in use, the strategy's start mode is not 1
        // and FeatureConfigHolder.isVerbose() is true.
        if (DLController.getInstance().checkIsBigCore() && PlayerStrategy.getInstance().getStartMode() != 1) {
            if (isOnMainProcess) {
                BigCoreLoadLogUtil.log("diy_init_pool");
            }
            if (FeatureConfigHolder.isVerbose()){
                PlayerPool.initPool(2, 1);
            }
            if (isOnMainProcess) {
                BigCoreLoadLogUtil.log("diy_init_pool");
            }
        }
    }

    @Override
    public void run() {
        boolean isOnMainProcess = QyContext.isMainProcess(platformOwner);
        try {
            if (isOnMainProcess) {
                BigCoreLoadLogUtil.log("diy_load_lib_pre");
                BigCoreLoadLogUtil.log("diy_load_lib");
            }
            DLController.getInstance().lockInit();
            loadLibrary();
            // Inside the try, so the finally signals are sent only after cupid initialisation has
            // finished or thrown.
            BigCoreLibLoader.waitCupidInit();
            if (isOnMainProcess) {
                BigCoreLoadLogUtil.log("diy_load_lib");
            }
        } finally {
            DLController.getInstance().signalGetEffectiveLibPathCondition();
            DLController.getInstance().signalAllDoPlayCondition();
            DLController.getInstance().unLockInit();
            if (isOnMainProcess) {
                BigCoreLoadLogUtil.sendStartupQos();
            }
        }
    }
}
