package org.velreren.context.monitor;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.adapter.ContextProviderMgr;
import org.velreren.context.error.ErrorHandler;
import org.velreren.context.provider.QyContextProvider;

/**
 * Tracks whether the app is in foreground or background by counting started activities of all processes
 * and by listening to screen and home key broadcasts.
 */
public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks
{
    /**
     * Started activities in this process only; onActivityStopped never lets it fall below zero.
     */
    private volatile AtomicInteger mActivityCount = new AtomicInteger(0);
    /**
     * Starts true and changes only inside the dispatch methods; it is what isInBackground reports.
     */
    private boolean mIsBackground = true;
    /**
     * Set by a home-key broadcast and cleared when an activity starts or a foreground transition
     * is seen; it labels a background transition with HOME_KEY_PRESSED.
     */
    private boolean mHomePressed = false;
    private Handler mHandler;
    private Context mContext;
    private String mProcessName;
    /**
     * Non-null only between a FLAG_ON_START foreground transition and the resume that completes
     * it.
     */
    private PendingResult mPendingResult = null;
    /**
     * Maps a process name to the count it last reported; the sum of the values is the app-wide
     * total.
     */
    private volatile ConcurrentHashMap<String, Integer> mProcessActivities = new ConcurrentHashMap<>();
    private CopyOnWriteArrayList<AppStatusObserver> observers;
    /**
     * mScreenState is the current state, refreshed by broadcasts and by each update, while
     * mLastScreenState is the state captured after the last dispatch or suppressed transition; the
     * last state stays null until the first one.
     */
    private SCREEN_STATE mLastScreenState;
    private SCREEN_STATE mScreenState;
    public static final String UNKNOWN_REASON = "unknown reason";
    public static final String HOME_KEY_PRESSED = "home key pressed by user";
    public static final String SCREEN_ON_UNLOCKED = "screen on, user unlock the screen";
    public static final String SCREEN_OFF_LOCKED = "screen off, user lock the screen";
    public static final String ACTION_ENTER_BACKGROUND = "org.velreren.video.action.ENTER_BACKGROUND";
    public static final String ACTION_ENTER_FOREGROUND = "org.velreren.video.action.ENTER_FOREGROUND";
    public static final String KEY_REASON = "reason";
    private static final String TAG = "AppStatusMonitor";
    /**
     * Sent as "activity_flag" so updateProcessActivity knows which callback produced a report.
     */
    private static final int FLAG_ON_START = 1;
    private static final int FLAG_ON_RESUME = 2;
    private static final int FLAG_ON_PAUSE = 3;
    private static final int FLAG_ON_STOP = 4;
    //为true时在接收线程同步处理广播，默认异步处理
    public static boolean handleScreenEventSync = false;
    AppStatusMonitor()
    {
        observers = new CopyOnWriteArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class INNER_HOLDER
    {
        private static final AppStatusMonitor INSTANCE = new AppStatusMonitor();
    }

    public static AppStatusMonitor getInstance()
    {
        return INNER_HOLDER.INSTANCE;
    }

    public void startMonitor(Application app)
    {
        mContext = app;
        ContextProviderMgr.registerActivityCallbacks(app, this);

        registerReceivers(app);

        mProcessName = QyContext.getCurrentProcessName(mContext);
        DebugLog.d(TAG, "startMonitor for process: ", mProcessName);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        DebugLog.d(TAG, "activity onCreated(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        int count;

        // Only the first started activity reports with FLAG_ON_START, e.g. a count going from 0 to
        // 1 posts a sync, while 1 to 2 does not.
        if (mActivityCount.get() == 0) {
            count = mActivityCount.addAndGet(1);
            syncActivityInfoAsync(activity, FLAG_ON_START);
        } else {
            count = mActivityCount.addAndGet(1);
        }

        //an activity started, so the last home key press no longer applies
        mHomePressed = false;

        DebugLog.d(TAG, "activity onStarted(): " + activity.getClass().getName() + ", count=" + count);
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        // Resume reports are what let a pending foreground result be dispatched, so a process
        // whose resumes are skipped cannot complete one itself.
        int count = mActivityCount.get();
        if (QyContext.isMainProcess(activity)) {
            /**
             * 主进程直接更新，不需要经过provider
             */
            syncActivityInfoAsync(activity, FLAG_ON_RESUME);
        } else {
            /**
             * 其他进程只在数量不超过2时同步
             */
            if (count <= 2) {
                syncActivityInfoAsync(activity, FLAG_ON_RESUME);
            }
        }

        DebugLog.d(TAG, "activity onResumed(): " + activity.getClass().getName() + ", resume count=" + count);
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        DebugLog.d(TAG, "activity onPaused(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        int count = mActivityCount.get();
        // Ignores a stop with no matching start so the count stays non-negative; only the drop
        // from 1 to 0 reports FLAG_ON_STOP.
        if (count == 0) {
            DebugLog.w(TAG, "activity onStopped(): activity cnt already zero");
        } else {
            count = mActivityCount.decrementAndGet();

            if (count == 0) {
                syncActivityInfoAsync(activity, FLAG_ON_STOP);
            }
        }

        DebugLog.d(TAG, "activity onStopped(): " + activity.getClass().getName() + ", count=" + count);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        DebugLog.d(TAG, "activity onActivitySaveInstanceState(): " + activity.getClass().getName());
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        DebugLog.d(TAG, "activity onActivityDestroyed(): " + activity.getClass().getName());
    }

    /**
     * Updates the activity count of a process and dispatches foreground/background changes.
     */
    public synchronized void updateProcessActivity(@NonNull Context context, ContentValues values)
    {
        String process = values.getAsString("process");
        // Both integers are unboxed, so values must contain "activity_cnt" and "activity_flag".
        int count = values.getAsInteger("activity_cnt");
        String activitySource = values.getAsString("activity_name");
        int flag = values.getAsInteger("activity_flag");
        DebugLog.v(TAG, "updateProcessActivity called");
        // Totals before and after replacing this process's entry: with {main:1, other:0}, other
        // reporting 1 gives old 1 and new 2, which is no transition.
        int oldCount = getAllActivityNumbers();

        mProcessActivities.put(process, count);
        int newCount = getAllActivityNumbers();

        // Fallback for a process where startMonitor has not set mContext.
        if(mContext == null) {
            Context appCtx = context.getApplicationContext();
            mContext = (appCtx != null) ? appCtx : context;
        }

        mScreenState = getScreenState(mContext);
        String reason = UNKNOWN_REASON;

        // IS TRANSFORMING TO FOREGROUND
        if (oldCount == 0 && newCount > oldCount) {
            mHomePressed = false;

            if ((mLastScreenState == SCREEN_STATE.SCREEN_OFF || mLastScreenState == SCREEN_STATE.SCREEN_ON_LOCKED)
                    && (mScreenState == SCREEN_STATE.SCREEN_ON_UNLOCK)) {
                reason = SCREEN_ON_UNLOCKED;
            }
            // Suppressed when both the last and the current states are off or locked, but
            // mLastScreenState still advances so the next report compares against the current
            // state.
            if (!isAlwaysScreenOff()) {
                dispatchEnterForeground(reason, activitySource, flag);
            } else {
                mPendingResult = null;
                mLastScreenState = mScreenState;
                DebugLog.w(TAG, "always screen off, illegal state, do not dispatchEnterForeground");
            }

        } else if (newCount == 0 && newCount < oldCount) {
            if (mHomePressed) {
                reason = HOME_KEY_PRESSED;
            } else if (mLastScreenState == SCREEN_STATE.SCREEN_ON_UNLOCK
                    && (mScreenState == SCREEN_STATE.SCREEN_OFF || mScreenState == SCREEN_STATE.SCREEN_ON_LOCKED)) {
                reason = SCREEN_OFF_LOCKED;
            }

            if (!isAlwaysScreenOff()) {
                dispatchEnterBackground(reason);
            } else {
                mLastScreenState = mScreenState;
                DebugLog.w(TAG, "always screen off, illegal state, do not dispatchEnterBackground");
            }

        } else if (newCount > 0) {
            if (shouldDispatchOnResume(flag)) {
                dispatchEnterForeground(mPendingResult.reason, activitySource, flag);
            }

            mHomePressed = false;
        }
    }

    /**
     * True only when both the last and the current states are off or locked-on; a null last state
     * gives false.
     */
    private boolean isAlwaysScreenOff() {
        if((mLastScreenState == SCREEN_STATE.SCREEN_OFF || mLastScreenState == SCREEN_STATE.SCREEN_ON_LOCKED)
                && (mScreenState == SCREEN_STATE.SCREEN_OFF || mScreenState == SCREEN_STATE.SCREEN_ON_LOCKED)) {
            return true;
        }
        return false;
    }

    private void syncActivityInfo(Activity activity, int flag)
    {
        // Reads the count when the posted job runs, not when the callback fired, so it can differ
        // from the value the callback saw.
        int activityCount = mActivityCount.get();
        ContentResolver resolver = mContext.getContentResolver();
        Uri url = QyContextProvider.buildUri(mContext, "appstatus");
        ContentValues values = new ContentValues();
        values.put("process", mProcessName);
        values.put("activity_cnt", activityCount);
        values.put("activity_name", activity.getClass().getName());
        values.put("activity_flag", flag);
        if (QyContext.isMainProcess(activity)) {
            updateProcessActivity(activity, values);
        } else {
            // An IllegalArgumentException from the provider is swallowed, so that report is lost
            // without a log.
            try {
                resolver.update(url, values, null, null);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void syncActivityInfoAsync(final Activity activity, final int flag)
    {
        ContextProviderMgr.postJob(new Runnable() {
            @Override
            public void run()
            {
                syncActivityInfo(activity, flag);
            }
        }, TAG + "-syncActivityInfo");
    }

    private void registerReceivers(Context context)
    {
        // CLOSE_SYSTEM_DIALOGS is the source of the home-key flag; the other three actions only
        // refresh mScreenState.
        IntentFilter homeKeyFilter = new IntentFilter();
        homeKeyFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        homeKeyFilter.addAction("android.intent.action.SCREEN_ON");
        homeKeyFilter.addAction("android.intent.action.SCREEN_OFF");
        homeKeyFilter.addAction("android.intent.action.USER_PRESENT");

        try{
            // From TIRAMISU the receiver is registered with RECEIVER_EXPORTED; a SecurityException
            // is printed, and the home-key and screen fields then change only through
            // updateProcessActivity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(new ScreenOrHomeKeyReceiver(), homeKeyFilter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(new ScreenOrHomeKeyReceiver(), homeKeyFilter);
            }
        }catch (SecurityException exception){
            exception.printStackTrace();
        }
    }

    private boolean shouldDispatchOnResume(int flag)
    {
        // All three conditions are needed, e.g. a resume while the keyguard still shows keeps the
        // result pending until a later unlocked resume.
        return mPendingResult != null && flag == FLAG_ON_RESUME && mScreenState == SCREEN_STATE.SCREEN_ON_UNLOCK;
    }

    /**
     * 1. dispatch enter background to all registed listener
     * 2. broadcast the result to other modules in this process
     * 3. make app state variable update
     */

    private void dispatchEnterBackground(final String reason)
    {
        // The flag is set before observers run, so an observer that reads isInBackground sees the
        // new value.
        mIsBackground = true;
        DebugLog.i(TAG, "dispatchEnterBackground reason=" + reason + ", homekey: " + mHomePressed + ", screen state: "
                + mScreenState);
        Intent intent = new Intent(ACTION_ENTER_BACKGROUND);
        intent.putExtra(KEY_REASON, reason);
        sendBroadcastSafe(intent);

        // Observers are called on the main thread; when posted, they go to the front of the queue.
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                for (AppStatusObserver observer : observers) {
                    if (observer != null) {
                        try {
                            observer.onEnterBackground(reason);
                        } catch (Exception ex) {
                            ExceptionUtils.printStackTrace(ex);
                        }
                    }
                }
            }
        });

        // Captures the current screen state as the baseline for the next transition's reason.
        mLastScreenState = getScreenState(mContext);
    }

    private void sendBroadcastSafe(Intent intent)
    {
        try {
            mContext.sendBroadcast(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1. dispatch enter foreground to all registed listener
     * 2. broadcast the result
     * 3. make app state variable update
     */
    private void dispatchEnterForeground(final String reason, final String activityName, final int flag)
    {
        // A first start only records the reason and activity name, e.g. a total going from 0 to 1
        // on start stores a pending result and nothing is broadcast yet.
        if (flag == FLAG_ON_START) {
            mPendingResult = new PendingResult();
            mPendingResult.reason = reason;
            mPendingResult.activityName = activityName;
            return;
        }

        // Any other flag without a pending result returns here, so foreground is dispatched only
        // once per transition.
        if (mPendingResult == null || flag != FLAG_ON_RESUME) {
            DebugLog.v(TAG, "no pending result or not in resume");
            return;
        }

        mIsBackground = false;
        DebugLog.i(TAG, "dispatchEnterForeground reason=" + reason + ", homekey: " + mHomePressed + ", screen state: "
                + mScreenState + ", activityName: " + activityName);
        Intent intent = new Intent(ACTION_ENTER_FOREGROUND);
        intent.putExtra(KEY_REASON, reason);
        sendBroadcastSafe(intent);
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                for (AppStatusObserver observer : observers) {
                    if (observer != null) {
                        try {
                            observer.onEnterForeground(reason, activityName);
                        } catch (Exception ex) {
                            ExceptionUtils.printStackTrace(ex);
                        }
                    }
                }
            }
        });

        // Clearing the pending result stops later resumes from dispatching again.
        mPendingResult = null;
        mLastScreenState = getScreenState(mContext);
    }

    private SCREEN_STATE getScreenState(Context context)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Defaults to active when PowerManager is missing or throws, so an unknown state reads as
        // on, and then as unlocked unless the keyguard is showing.
        boolean isScreenActive = true;
        if (pm != null) {
            try {
                isScreenActive = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? pm.isInteractive() : pm.isScreenOn();
            } catch (RuntimeException e) {
                ErrorHandler.handleError(e);
            }
        }

        SCREEN_STATE result;
        if (isScreenActive) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                result = km.inKeyguardRestrictedInputMode()
                        ? SCREEN_STATE.SCREEN_ON_LOCKED
                        : SCREEN_STATE.SCREEN_ON_UNLOCK;
            } else {
                result = SCREEN_STATE.SCREEN_ON_UNLOCK;
            }
        } else {
            result = SCREEN_STATE.SCREEN_OFF;
        }

        return result;
    }

    private int getAllActivityNumbers()
    {
        int result = 0;
        // Sums the per-process counts each time, since entries are replaced rather than
        // incremented.
        for (Map.Entry<String, Integer> entry : mProcessActivities.entrySet()) {
            result += entry.getValue();
        }
        return result;
    }

    public boolean isInBackground()
    {
        return mIsBackground;
    }

    public void registerAppStatusObserver(AppStatusObserver observer)
    {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public boolean unregisterAppStatusObserver(AppStatusObserver observer)
    {
        if (observer != null) {
            return observers.remove(observer);
        }
        return false;
    }

    private void runOnUiThread(Runnable r)
    {
        // Runs inline when already on the main thread, so that dispatch is synchronous there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            mHandler.postAtFrontOfQueue(r);
        }
    }

    public interface AppStatusObserver
    {
        public void onEnterForeground(String reason, String activityName);

        public void onEnterBackground(String reason);
    }

    static class PendingResult
    {
        /**
         * Holds the reason and the activity name of the start that began a foreground transition
         * until a resume completes it.
         */
        String reason;
        String activityName;
    }

    enum SCREEN_STATE
    {
        /**
         * toString returns the description, which is what the dispatch logs print.
         */
        SCREEN_OFF("screen off"), SCREEN_ON_LOCKED("screen on locked"), SCREEN_ON_UNLOCK("screen on unlocked");

        String desp;

        SCREEN_STATE(String desp)
        {
            this.desp = desp;
        }

        @Override
        public String toString()
        {
            return desp;
        }
    }

    /**
     * Receiver for home key, screen lock listen
     */
    public class ScreenOrHomeKeyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            // The static handleScreenEventSync chooses between handling the broadcast on the
            // receiving thread and handing it to ContextProviderMgr.postJob.
            if(handleScreenEventSync) {
                handleBroadcastSync(intent);
            } else {
                ContextProviderMgr.postJob(new Runnable() {
                    @Override
                    public void run()
                    {
                        handleBroadcastSync(intent);
                    }
                }, TAG + "-handleScreenEvent");
            }
        }
    }

    /**
     * Handles home key and screen state broadcasts from the system.
     */
    private void handleBroadcastSync(Intent intent)
    {
        String action = intent.getAction();
        // Home键会触发这个广播
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra("reason");
            // Only the "homekey" and "fs_gesture" reasons set the flag; other reasons for closing
            // system dialogs are ignored.
            if ("homekey".equals(reason)
                    || "fs_gesture".equals(reason)) {
                DebugLog.i(TAG, "Home key is pressed");
                mHomePressed = true;
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            DebugLog.i(TAG, "action screen off");
            // Each screen action re-queries PowerManager and KeyguardManager instead of inferring
            // the state from the action name.
            mScreenState = getScreenState(mContext);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            DebugLog.i(TAG, "action screen on");
            mScreenState = getScreenState(mContext);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            DebugLog.i(TAG, "action user present");
            mScreenState = getScreenState(mContext);
        }
    }
}
