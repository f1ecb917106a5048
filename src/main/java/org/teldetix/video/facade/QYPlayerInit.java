/*
 * Player start-up for the main app process: after the base initialization it turns other-process
 * play off with volume strategy 0. Its initLibConfig loads the player libraries on a background
 * thread. Inflater and context come straight from the application context held in mContext.
 */
package org.teldetix.video.facade;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;

import com.iqiyi.video.qyplayersdk.core.PumaPlayerSynchronizedPool;

import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;

public class QYPlayerInit extends CommonPlayerInit {

    public QYPlayerInit(IQPlayerInitConfig initConfig) {
        super(initConfig);
    }

    @Override
    public void initAppForQiyi(@NonNull Context baseContext, Context context, int forWho) {
        super.initAppForQiyi(baseContext, context, forWho);
        setPlayerStrategy(true);
    }

    @Override
    public void initLibConfig() {
        // The thread is started and not joined, so initAppForQiyi returns, and marks
        // initialization done, before loading finishes.
        Thread init = new Thread("PlayerLoadLib") {
            @Override
            public void run() {
                try {
                    DLController.getInstance().lockInit();
                    DebugLog.i("qiyippsplay", "动态加载", "库加载开始");
                    // Without a config the controller keeps whatever simple-core setting it
                    // already has.
                    if (mIQPlayerInitConfig != null) {
                        DLController.getInstance().setOnlyUseSimpleCore(mIQPlayerInitConfig.isOnlyUseSimpleCore());
                    }
                    DLController.getInstance().init(PlayerGlobalStatus.playerGlobalContext, false, false);
                    DLController.getInstance().loadLib();
                    DLController.getInstance().applyPlayCore();
                    DLController.getInstance().setDownloadSoPath();
                    if (DLController.getInstance().checkIsBigCore()) {
                        // The pool is set up only when the loaded core is a big core.
                        PumaPlayerSynchronizedPool.initPool(2, 1);
                    }
                } finally {
                    // In finally so the init lock is released even when a step throws.
                    DLController.getInstance().unLockInit();
                }
            }
        };
        init.start();
    }



    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        return mLayoutInflater;
    }

    @Override
    public boolean isPlugin() {
        return false;
    }

}
