/*
 * Runs a one-time startup step: it sets up the cartoon database with onEvent as its log sink,
 * registers the red-dot node tree, and schedules a delayed IO task. A flag makes repeated init2
 * calls return early.
 */
package com.iqiyi.acg.init;

import android.content.Context;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.reddot.RedDotConfig;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CacheAndRedDotInitializer implements Initializer, CartoonDatabaseManager.DatabaseListener {

    /**
     * Set only after every step succeeds, so a call that throws lets the next call retry.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    public CacheAndRedDotInitializer() {
    }

    @Override
    public void init2(Context context) {
        if (initialized.get()) return;
        CartoonDatabaseManager.getInstance().init(context, this::onEvent);
        RedDotManager.getInstance().registerNodes(new RedDotConfig().getSubTree());
        // Runs on the RxJava IO scheduler one second (1000 ms) after init2.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                File cacheDir = context.getCacheDir();
                if (cacheDir != null && !cacheDir.exists()) {

                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
        initialized.set(true);
    }

    @Override
    public void onEvent(String tag, String message) {
        AcgLog2.warn(tag, message);
    }
}
