/*
 * Runs the main process's startup in two steps, reading its switches from PluginSettings. The
 * early step sets release-dependent player and URL config, routing and app utilities. It then
 * starts a five-second timer that maps the device memory status and foreground state to a trim
 * level and posts it to the application's onTrimMemory on the main thread. The late step sets up
 * pingback, logging, and the network and storage receivers, runs the InitManager steps, records
 * launch stats, stores two community flags, dispatches preloads, logs its own duration and may
 * start a debug tool.
 */
package com.iqiyi.acg.application.initializers;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.router.ComicRouter;
import com.iqiyi.acg.biz.cartoon.utils.NetStateChangeReceiver;
import com.iqiyi.acg.biz.cartoon.utils.StorageStatusReceiver;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.init.InitManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.pingback.AppPingback;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.iqiyi.acg.runtime.baseutils.log.settings.LogSettings;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.preload.PreloadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Timer;
import java.util.TimerTask;

class MainProcessInitializer implements AppInitializer {


    @Override
    public void initEarly(ComicsApplication comicsApplication, Context context, Application application) {
        PingbackSender.markStartTime();
        // The release flag is read twice, once for player debug and once for URL setup, and each
        // read has the same fallback.
        PlayerConfigHelper.setPlayerDebug(isReleaseEnvironment(context));
        URLConstants.init(isReleaseEnvironment(context));
        AcgRouter.init(ComicRouter.routerInterface);
        AppUtils.init(application);
        prepare(context, comicsApplication);
        // Every 5 seconds, ask the application to trim memory according to the memory status
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // A status of 0 or below sends no trim; a positive status is only told apart as
                // MEMORY_POOR versus any other positive value, which gets the harsher level.
                int status = DeviceUtils.getMemoryStatus(context);
                if (status > 0) {
                    int trimStatus;
                    if (AppPingback.getInstance().isInBackground()) {// 处于后台
                        // In the background, MEMORY_POOR maps to TRIM_MEMORY_MODERATE and any
                        // other positive status maps to TRIM_MEMORY_COMPLETE.
                        trimStatus = status == DeviceUtils.MEMORY_POOR ? ComponentCallbacks2.TRIM_MEMORY_MODERATE :
                                        ComponentCallbacks2.TRIM_MEMORY_COMPLETE;
                    }else {// 前台
                        // In the foreground the running levels are used: MEMORY_POOR gives
                        // TRIM_MEMORY_RUNNING_LOW, and other positive statuses give
                        // TRIM_MEMORY_RUNNING_CRITICAL.
                        trimStatus = status == DeviceUtils.MEMORY_POOR ? ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW :
                                        ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL;
                    }
                    // The TimerTask runs on the Timer's own thread, so the trim callback is posted
                    // to the Android main thread instead of being called directly.
                    AndroidSchedulers.mainThread()
                            .scheduleDirect(() -> comicsApplication.onTrimMemory(trimStatus));
                }
            }
        }, 0, 5000);
    }

    @Override
    public void initLate(ComicsApplication comicsApplication, Context context, Application application) {

        long st = System.nanoTime();
        PingbackManager2.init(application);

        initLogs(context);

        NetStateChangeReceiver.registerNetStateReceiver(context);
        StorageStatusReceiver.registerStorageStatusReceiver(context);
        // The named AcgComicInitImpl step runs after initAll has returned.
        InitManager.getInstance().initAll(application);
        InitManager.getInstance().initByName("AcgComicInitImpl", application);
        PingbackManager2.getInstance().recordLaunch(context);
        PingbackManager2.getInstance().reportLaunchDuration(context);
        // Both community flags are set to true on every main-process late step.
        PluginSettings.getInstance(context).putBoolean2("COMMUNITY_IS_FIRST_IN_PUBLISH", true);
        PluginSettings.getInstance(context).putBoolean2("COMMUNITY_VIDEO_FEED_VOICE_IS_MUTE", true);
        PreloadManager.dispatch("preload_community",
                "preload_community_like_material");

        // The nanoTime difference divided by 1,000,000 gives milliseconds; for example,
        // 250,000,000 ns logs 250.
        AcgLog2.warn("MainProcessInitializer", "onCreate Caused time =>" + ((System.nanoTime() - st) / 1000000));
        initLens(context);
    }

    /**
     * Any exception while reading the setting falls back to true, the same value used when the key
     * is absent.
     */
    private boolean isReleaseEnvironment(Context context) {
        try {
            return PluginSettings.getInstance(context).getBoolean("release_environment", true);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }


    /**
     * A null context returns at once; because the default is true, the debug request is sent only
     * when lens_close is explicitly stored as false.
     */
    private void initLens(Context context) {
        if (context == null) {
            return;
        }

        boolean lensClose = PluginSettings.getInstance(context).getBoolean("lens_close", true);

        if (!lensClose) {
            March.newRequest("acg_debug", context, "init_lens")
                    .build().execute();
        }
    }

    /**
     * AcgLog2 must be initialised first; each channel whose settings come back non-null is
     * disabled and set to level 1, and a null channel is skipped.
     */
    private void initLogs(Context context) {
        AcgLog2.init(context);
        LogSettings fileLogSettings = AcgLog2.getFileLogSettings();
        if (fileLogSettings != null) {
            fileLogSettings.setEnabled(false);
            fileLogSettings.setLevel(1);
        }
        LogSettings logCallerSettings = AcgLog2.getCallerLogSettings();
        if (logCallerSettings != null) {
            logCallerSettings.setEnabled(false);
            logCallerSettings.setLevel(1);
        }
        LogSettings logVideoSettings = AcgLog2.getVideoLogSettings();
        if (logVideoSettings != null) {
            logVideoSettings.setEnabled(false);
            logVideoSettings.setLevel(1);
        }

        // set the api logger
        AcgApiFactory.setLogger(AcgLog2::logNetLine);
    }

    private void prepare(Context context, ComicsApplication comicsApplication) {
    }


}
