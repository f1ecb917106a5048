/*
 * Runs the guest login-gift flow and keeps a few stored markers around it. showLoginGift and
 * showLoginGiftWithCallback fetch ConfigInfo through a March request. showLoginGiftDialog then
 * builds a LoginGiftJuliangDialog on the main thread, but only when the config marks a new user.
 * That dialog is kept in a static field so dismissLoginGiftDialog can close it later.
 * runAfterDelay and cancelDelay share one Disposable, so only the latest delayed task stays
 * scheduled, and PluginSettings holds the time stamp read by isNewDayForJuliang and the set of
 * rewarded episode ids. init must run before start, because start does nothing without a stored
 * context.
 */
package com.iqiyi.acg.runtime.juliang;

import android.content.Context;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class JuliangManager {
    /**
     * Set to true by LoginGiftJuliangDialog when a guest taps confirm, just before login is
     * launched; nothing in this class clears it.
     */
    public static boolean loginGiftPending;
    private static LoginGiftJuliangDialog loginGiftDialog;
    /**
     * Handle of the single pending runAfterDelay task; each new call replaces it and cancelDelay
     * nulls it.
     */
    private static Disposable delayDisposable;

    public static boolean juliangEnabled;
    /** Set while a guest's later sign-up is still to be reported; cleared once the user is logged in. */
    public static boolean needReportRegister;
    private static Context appContext;

    /**
     * Keeps the application context for the conversion reports. The ad platform's conversion SDK
     * itself is not part of the app and is not rebuilt here.
     */
    public static void init(Context context) {
        if (context != null) {
            // Holding the application context keeps no Activity alive through this static field;
            // the given context is used only when it has no application context.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Starts the reports after init: a guest's sign-up is the one still to report. */
    public static void start() {
        if (appContext == null) {
            return;
        }
        // A logged-in user has nothing left to report, so the flag ends up true only for guests.
        needReportRegister = !UserInfoModule.isLogin();
    }

    public static void cancelDelay() {
        // Both checks make repeated calls harmless, and nulling the field lets a later call skip
        // straight through.
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
    }

    public static void dismissLoginGiftDialog() {
        if (loginGiftDialog != null) {
            // The exit animation is turned off first so the dialog closes at once; nothing happens
            // if no dialog was ever shown.
            loginGiftDialog.disableExitAnim(true);
            loginGiftDialog.performClose();
        }
    }

    public static void saveJuliangTime() {
        // Stored as wall-clock milliseconds so isNewDayForJuliang can turn it back into a calendar
        // day.
        PluginSettings.getInstance(AppGlobals.appContext)
                      .putLong2("juliang_time_key", System.currentTimeMillis());
    }

    public static void saveRewardEpisode(String episodeId) {
        // The ids go into a string set, so saving the same episode id twice leaves one entry.
        PluginSettings.getInstance(AppGlobals.appContext)
                      .addToStringSet("key_login_reward_episode", episodeId);
    }

    public static boolean isRewardEpisodeEmpty() {
        return PluginSettings.getInstance(AppGlobals.appContext)
                             .getStringSet("key_login_reward_episode", new HashSet<>())
                             .isEmpty();
    }


    /**
     * Returns true for a guest when no time was saved yet or the saved time falls on another
     * calendar day, and false for any logged-in user. For example, a time saved late on the last
     * day of one year and checked just after midnight gives a different YEAR and so true.
     */
    public static boolean isNewDayForJuliang() {
        if (UserInfoModule.isLogin()) {
            return false;
        }
        long lastTime = PluginSettings.getInstance(AppGlobals.appContext)
                                      .getLong("juliang_time_key");
        // A stored value of 0 is read as never saved.
        if (lastTime == 0) {
            return true;
        } else {
            Calendar today = Calendar.getInstance();
            Calendar juliangDay = Calendar.getInstance();
            juliangDay.setTimeInMillis(lastTime);
            // Both YEAR and DAY_OF_YEAR are compared, because day 40 of two different years would
            // otherwise look equal.
            return today.get(Calendar.YEAR) != juliangDay.get(Calendar.YEAR)
                    || today.get(Calendar.DAY_OF_YEAR) != juliangDay.get(Calendar.DAY_OF_YEAR);
        }
    }

    /**
     * Cancels any earlier pending task first, then emits once after the given seconds and runs the
     * Runnable. RxJava's delay uses its computation scheduler by default, so run does not execute
     * on the main thread.
     */
    public static void runAfterDelay(int seconds, Runnable run) {
        cancelDelay();
        Observable.just(1)
                  .delay(seconds, TimeUnit.SECONDS)
                  .subscribe(new Observer<Integer>() {
                      @Override
                      public void onSubscribe(Disposable d) {
                          // Stored at subscription, before the delay ends, so cancelDelay can
                          // still stop this task.
                          delayDisposable = d;
                      }

                      @Override
                      public void onNext(Integer integer) {
                          if (run != null) {
                              run.run();
                          }
                      }

                      @Override
                      public void onError(Throwable e) {

                      }

                      @Override
                      public void onComplete() {

                      }
                  });
    }

    public static void showLoginGift(Context context) {
        //prepare data
        queryConfigInfo(context, configInfo -> showLoginGiftDialog(configInfo, true, null));
    }

    public static void showLoginGiftWithCallback(Context context, boolean canShowClose, LoginGiftJuliangDialog.CloseListener closeListener) {
        queryConfigInfo(context, configInfo -> showLoginGiftDialog(configInfo, canShowClose, closeListener));
    }

    public static void showLoginGiftDialog(ConfigInfo configInfo, boolean canShowClose, LoginGiftJuliangDialog.CloseListener closeListener) {
        // Shows nothing unless the config has a TTNewUser entry with newUser set; a null result
        // from queryConfigInfo stops here too.
        if (configInfo == null || configInfo.getTTNewUser() == null ||
            !configInfo.getTTNewUser().newUser) {
            return;
        }

        // Posted to the main thread so the dialog is built and shown on the UI thread, whatever
        // thread delivered the config.
        MainThreadHandler.getInstance().post(() -> {
            loginGiftDialog = LoginGiftJuliangDialog.newInstance(canShowClose);
            // A dialog with a close button gets no listener; only a dialog without one reports
            // closing, through onBackPressed.
            if (closeListener != null && !canShowClose) {
                loginGiftDialog.setCloseListener(closeListener);
            }
            loginGiftDialog.setPackageValue(configInfo.getTTNewUser().packageValue + "")
                    .setPriorityLevel(3000)
                    .setDialogEnterAnimResId(R.style.dialog_gift_juliang_enter_up_anim)
                    .setCanceledOnTouchOutside(canShowClose)
                    .disableEnterAnim(false)
                    .disableExitAnim(false)
                    .show();
        });
    }

    public static void queryConfigInfo(Context context, ConfigCallback callback) {
        // Asks AcgAppComponent for QUERY_CONFIG_INFO with EXTRA_IS_NEW_QUERY set to false, then
        // casts the response result to ConfigInfo.
        March.newRequest("AcgAppComponent", context, "QUERY_CONFIG_INFO")
             .extra("EXTRA_IS_NEW_QUERY", false)
             .build()
             .call(marchResponse -> {
                 // The result can be null, and showLoginGiftDialog treats a null config as no
                 // gift.
                 ConfigInfo configInfo = (ConfigInfo) marchResponse.getResult();
                 if (callback != null) {
                     callback.onConfigInfo(configInfo);
                 }
             });
    }

    public interface ConfigCallback {
        void onConfigInfo(ConfigInfo configInfo);
    }

}
