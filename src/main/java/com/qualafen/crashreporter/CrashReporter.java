package com.qualafen.crashreporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.qualafen.crashreporter.generic.CrashReportParams;
import com.qualafen.crashreporter.generic.ICrashCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's crash reporter. init (once, with the settings) catches the process's Java crashes:
 * each becomes a report (message, stack, thread, the app's settings, the custom data set so far
 * and the app's own data from its callback) that the callback's onCrash gets, before the crash
 * goes on to the handler that was there before.
 */
public class CrashReporter {
    /** The crash type of a Java exception, as the callback gets it. */
    public static final int CRASH_TYPE_JAVA = 1;
    /** The crash type of a React Native script error that the app reports. */
    public static final int CRASH_TYPE_RN_JS = 4;
    /** The type of a business error that a module reports (ReporterSettings.report). */
    public static final int CRASH_TYPE_BIZ = 5;

    private static final String TAG = "CrashReporter";
    private static final CrashReporter sInstance = new CrashReporter();

    private final Map<String, String> mCustomData = new ConcurrentHashMap<>();
    private volatile Context mContext;
    private volatile CrashReportParams mParams;
    private long mStartTime;
    private int mStartedActivities;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context, CrashReportParams params) {
        if (mContext != null || context == null || params == null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mParams = params;
        mStartTime = SystemClock.elapsedRealtime();
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new ForegroundCounter());
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    onJavaCrash(thread, throwable);
                } catch (Throwable e) {
                    Log.e(TAG, "crash report failed", e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /** The application's context once init has run, else null. */
    public Context getContext() {
        return mContext;
    }

    public CrashReportParams getParams() {
        return mParams;
    }

    /** A value every later crash report carries under its key. */
    public void setCustomData(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            mCustomData.remove(key);
        } else {
            mCustomData.put(key, value);
        }
    }

    /** The hot-fix patch's version the reports carry; the app sets none, so it is empty. */
    public String getPatchVersion() {
        return "";
    }

    /**
     * A React Native page's script error (the bridge's reportRNException): a report of the message
     * and stack, like a Java crash's, goes to the callback's onCrash. Before init it is dropped.
     */
    public void reportRNException(String crashMsg, String crashStack) {
        if (mParams == null) {
            return;
        }
        try {
            report(crashMsg, crashStack, Thread.currentThread(), "rn", CRASH_TYPE_RN_JS);
        } catch (JSONException e) {
            Log.e(TAG, "rn report failed", e);
        }
    }

    /**
     * A module's business error (not a crash): a report of the exception with the business, its
     * module, the level and the strategy id in the custom data, for the callback's onCrash. Before
     * init it is dropped.
     */
    public void reportBizError(Throwable throwable, String biz, String bizModule, String level, String strategyId) {
        if (mParams == null) {
            return;
        }
        try {
            JSONObject extra = new JSONObject();
            extra.put("biz", biz);
            extra.put("bizModule", bizModule);
            extra.put("level", level);
            extra.put("strategyId", strategyId);
            report(String.valueOf(throwable), Log.getStackTraceString(throwable) + "\n" + extra,
                    Thread.currentThread(), "biz", CRASH_TYPE_BIZ);
        } catch (JSONException e) {
            Log.e(TAG, "biz report failed", e);
        }
    }

    void onJavaCrash(Thread thread, Throwable throwable) throws JSONException {
        report(String.valueOf(throwable), Log.getStackTraceString(throwable), thread, "java", CRASH_TYPE_JAVA);
    }

    private void report(String msg, String stack, Thread thread, String typeName, int type) throws JSONException {
        CrashReportParams params = mParams;
        ICrashCallback callback = params.getCallback();
        int secondsRun = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);

        JSONObject report = new JSONObject();
        report.put("CrashMsg", msg);
        report.put("CrashStack", stack);
        report.put("thread", thread.getName());
        report.put("pf", params.getPf());
        report.put("p", params.getP());
        report.put("p1", params.getP1());
        report.put("v", params.getV());
        report.put("buildVersion", params.getBuildVersion());
        report.put("mkey", params.getMkey());
        report.put("custom", new JSONObject(mCustomData));
        JSONObject appData = callback.getAppData(typeName, mStartedActivities > 0, secondsRun);
        if (appData != null) {
            report.put("app", appData);
        }
        callback.onCrash(report, type, stack);
    }

    /** Counts the started screens: the app is in the foreground while one is started. */
    private class ForegroundCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            mStartedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mStartedActivities = Math.max(0, mStartedActivities - 1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
