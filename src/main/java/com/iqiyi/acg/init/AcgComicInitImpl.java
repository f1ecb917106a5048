/*
 * Runs one-time comic module setup: it opens the comic database with the given context, registers
 * the red-dot node tree from RedDotConfig, then schedules a task on the RxJava io scheduler one
 * second later.
 */
package com.iqiyi.acg.init;

import android.content.Context;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseSingleton;
import com.iqiyi.acg.reddot.RedDotConfig;
import com.iqiyi.acg.reddot.RedDotManager;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AcgComicInitImpl implements AcgInitInterface {

    private final AtomicBoolean baseInited = new AtomicBoolean(false);

    @Override
    public void onInit(final Context context) {
        // This guard makes repeat calls no-ops; the flag is set only after all steps, so a call
        // that throws leaves it false and a later call retries.
        if (baseInited.get()) {
            return;
        }

        // 1、init ComicDataDB
        ComicDatabaseSingleton.getInstance().initDB(context);

        // 2、init RedDot
        RedDotManager.getInstance().registerNodes(new RedDotConfig().getSubTree());

        //  3、delayed cache dir check
        Schedulers.io().scheduleDirect(
                new Runnable() {
                    @Override
                    public void run() {
                        File cacheDir = context.getCacheDir();
                        if (cacheDir != null && !cacheDir.exists()) {

                        }
                    }
                }, 1000, TimeUnit.MILLISECONDS);

        baseInited.set(true);
    }
}
