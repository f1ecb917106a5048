/*
 * Counts started activities to detect when the app comes to the foreground and when it goes to the
 * background, and reports those moments as pingbacks. registerLifecycle is called with the
 * Application, and its callbacks count starts and stops. When the first activity starts, they send
 * a start pingback of cold or warm type; when the count falls back to zero, they send a duration
 * measured from that start. In the main process they also tell the ACG_AD component whether a hot
 * ad may show, and they keep the page caches and the activity stack in step with activity creation
 * and destruction.
 */
package com.iqiyi.acg.pingback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.monitor.lifecycle.state.AppStateTracker;
import com.iqiyi.acg.runtime.PageInfoCache;
import com.iqiyi.acg.runtime.SessionTracker;
import com.iqiyi.acg.runtime.base.HotAdPopper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.pingback2.util.RpageTrackUtil;
import com.iqiyi.hotfix.HotFix;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppPingback {

    /**
     * Number of activities started but not yet stopped; a move to 1 means the app just came to the
     * foreground, and a move to 0 that it just left.
     */
    private final AtomicInteger activityCount = new AtomicInteger(0);
    /**
     * Stays false until the first foreground start has been reported, which makes that report a
     * cold start and every later one warm.
     */
    private final AtomicBoolean firstStartDone = new AtomicBoolean(false);

    /**
     * elapsedRealtime at the last foreground start, which reportDuration measures from.
     */
    private long lastStartTime;
    /**
     * Set when the last activity stops and cleared on the next start, which then also calls
     * PingbackSender.markPageStart. It starts false, so the very first start does not call
     * markPageStart.
     */
    private boolean inBackground;

    private void markInBackground() {
        inBackground = true;
    }

    private void markForeground() {
        inBackground = false;
    }

    private AppPingback() {
    }

    /**
     * Holder class, so the JVM creates the instance once, lazily, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final AppPingback INSTANCE = new AppPingback();
    }

    public static AppPingback getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Empty string unless HotFix reports that a patch is installed.
     */
    private String getHotfixVersion() {
        String hotfixVersion = "";
        if (HotFix.isInstalled()) {
            hotfixVersion = HotFix.getInstance().getDescription();
        }

        return hotfixVersion;
    }

    private PingbackSender sender = new PingbackSender();

    /**
     * Builds JSON with the model, the brand, ispad as 1 or 0, and sz as the screen diagonal with
     * three decimals in US locale, so 6.1 becomes "6.100". If reading the diagonal throws, sz is
     * left out.
     */
    private String buildDeviceInfo() {
        JsonObject obj = new JsonObject();
        obj.addProperty("ua", Build.MODEL);
        obj.addProperty("bran", Build.BRAND);
        obj.addProperty("ispad", "" + (DeviceInfo.isLargeScreen(AppGlobals.appContext) ? 1 : 0));
        try {
            obj.addProperty("sz", String.format(Locale.US, "%.3f", DeviceInfo.getScreenDiagonal(AppGlobals.appContext)));
        } catch (Exception e) {

        }
        return obj.toString();
    }

    /**
     * Common parameters for both start and duration reports. re is width*height, for example
     * 1080*2340, and utype is 0 when logged in and -1 otherwise. The context argument is not read.
     */
    private PingbackManager2.PingbackBuilder buildBaseParams(Context context) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.addParam("ismsgon", DeviceInfo.getNotificationStatus());
        builder.addParam("re", ScreenUtils.getScreenWidth() + "*" + ScreenUtils.getScreenHeight());
        builder.addParam("term", buildDeviceInfo());
        builder.addParam("mkey", AppInitializer.getExportKey());
        builder.addParam("inittype", "" + AppGlobals.logLevel);
        builder.addParam("utype", UserInfoModule.isLogin() ? "0" : "-1");
        return builder;
    }

    /**
     * True only when the process name equals com.iqiyi.acg exactly.
     */
    private boolean isMainProcess(Context context) {
        String name = ProcessUtils2.getProcessName();
        return !TextUtils.isEmpty(name) && TextUtils.equals(name, "com.iqiyi.acg")
                && !name.contains(":patch") && !name.contains("multidex.install");
    }

    /**
     * With a null application nothing is registered, so no start or duration pingbacks are sent.
     */
    public void registerLifecycle(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                PageInfoCache.cacheForContext(activity);
                RpageTrackUtil.getInstance().registerActivity(activity);
                com.iqiyi.acg.runtime.baseutils.ActivityStackManager.pushActivity(activity);
                AcgLog2.verbose("RPage", "Activity=" + activity.getClass().getSimpleName());

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                onMainActivityStarted(activity);

                // A move from 0 to 1 marks a foreground entry. reportStart reads the flag before
                // it is set, so the first entry reports cold and later entries report warm.
                int count = activityCount.incrementAndGet();
                if (count == 1) {
                    reportStart(activity, firstStartDone.get());
                    firstStartDone.set(true);
                    if (isMainProcess(activity.getApplicationContext())) {
                        if( activity instanceof HotAdPopper) {
                            ((HotAdPopper)activity).tryPopHotAD();
                        }
                        March.newRequest("ACG_AD", activity.getApplicationContext(), "ACTION_SET_HOT_AD_SHOWN")
                                .extra("HOT_AD_SHOWN", true)
                                .build().execute();
                    }
                }

                // Called on every start with the current count, not only on foreground entry.
                AppStateTracker.getInstance().onActivityState(activity, activityCount.get());
                if (inBackground) {
                    markForeground();
                    PingbackSender.markPageStart();
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                AcgLog2.warn("AppPingback", "onActivityStopped：" + activity.getClass().getSimpleName());
                // Only the stop that brings the count to 0 reports the session, so switching
                // between activities does not end it.
                if (activityCount.decrementAndGet() == 0) {
                    markInBackground();
                    reportDuration(activity);
                    AppStateTracker.getInstance().stopTracking();
                    if (isMainProcess(activity.getApplicationContext())) {
                        March.newRequest("ACG_AD", activity.getApplicationContext(), "ACTION_SET_HOT_AD_SHOWN")
                                .extra("HOT_AD_SHOWN", false)
                                .build().execute();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                com.iqiyi.acg.runtime.baseutils.ActivityStackManager.removeActivity(activity);
                PageInfoCache.removeContext(activity);
            }
        });
    }

    /**
     * Opening the main activity resets the session tracker.
     */
    private void onMainActivityStarted(Activity activity) {
        if (activity instanceof ComicsMainActivity) {
            SessionTracker.getInstance().reset();
        }
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Sends the startup pingback, then the page duration with the hotfix version, records the
     * start time, and sends event 3 with sttype 2 for a warm start or 1 for a cold one.
     */
    private void reportStart(Context context, boolean isWarmBoot) {
        sender.sendStartupPingback(context);
        PingbackSender.sendPageDuration(AppGlobals.appContext, getHotfixVersion());
        lastStartTime = SystemClock.elapsedRealtime();


        PingbackManager2.PingbackBuilder builder = buildBaseParams(context);
        builder.addParam("sttype", isWarmBoot ? "2" : "1");
        builder.send("3");
    }

    /**
     * Milliseconds since the last reportStart, sent twice: as an applength search pingback with t
     * 14, and as event 14 with tm. For example, a start at 10000 and a stop at 70000 give "60000".
     */
    public void reportDuration(Context context) {
        String duration = String.valueOf(SystemClock.elapsedRealtime() - lastStartTime);
        Map<String, String> map  = new HashMap<>();
        map.put("zdy", "applength");
        map.put("mtm", duration);
        map.put("t", "14");
        sender.sendSearchPingback(map);

        PingbackManager2.PingbackBuilder builder = buildBaseParams(context);
        builder.addParam("tm", duration);
        builder.send("14");
    }

}
