/*
 * Tracks whether the app is in the foreground by counting started activities. Every activity and
 * fragment lifecycle event is forwarded to one shared `ApmLifecycleObserver`. `attach` registers a
 * single callbacks object, created on the first call and reused afterwards. When the started count
 * falls to zero it reports foreground-to-background; the next start reports
 * background-to-foreground together with a new-session flag. Going to background clears the flag,
 * and a task posted 30 seconds later on the timer thread handler sets it back to true. Returning
 * within 30 seconds therefore continues the old session, and the listener set by
 * `setAppSessionListener` receives both transitions.
 */
package com.qualafen.crashreporter.core.block;

import android.app.Activity;
import android.app.Application;
import androidx.lifecycle.LifecycleOwner;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.qualafen.crashreporter.core.ApmLifecycleObserver;
import com.iqiyi.pushsdk.log.DebugLog;

public class AppSessionMonitor {
    /**
     * Created eagerly when the class loads, so `getInstance` never returns null and needs no
     * locking.
     */
    private static volatile AppSessionMonitor sInstance = new AppSessionMonitor();

    private IAppSessionListener mAppLifecycleListener;
    private ApmLifecycleObserver mApmLifecycleObserver;
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * 是否是新会话，在30s内，从后台切换回前台，则认为上前的session未结束
     * 超过30s，从后台切换回前台，则认为产生了新的session
     */
    private volatile boolean mIsNewSession = true;

    /**
     * Runs on the timer thread while the flag is read from lifecycle callbacks, which is why the
     * flag is volatile.
     */
    private final Runnable mResetSessionTask = new Runnable() {
        @Override
        public void run() {
            mIsNewSession = true;
        }
    };

    public static AppSessionMonitor getInstance() {
        return sInstance;
    }

    private AppSessionMonitor() {
        mApmLifecycleObserver = new ApmLifecycleObserver();
    }

    private void onForegroundToBackground(final Activity activity) {
        DebugLog.d("AppSessionMonitor", activity.getClass().getSimpleName() + ":前台->后台");

        if (mAppLifecycleListener != null) {
            mAppLifecycleListener.onForegroundToBackground(activity);
        }

        // 如果app退到后台30s没有回到前台，则认为上一个会话已经结束
        mIsNewSession = false;
        // Removing before posting restarts the window: background at 0 s, foreground at 10 s,
        // background at 20 s sets the flag back to true at 50 s, not at 30 s.
        HandlerThreadFactory.getTimerThreadHandler().removeCallbacks(mResetSessionTask);
        HandlerThreadFactory.getTimerThreadHandler().postDelayed(mResetSessionTask, 30 * 1000);
    }

    private void onBackgroundToForeground(final Activity activity) {
        DebugLog.d("AppSessionMonitor", activity.getClass().getSimpleName() + ":后台->前台");
        if (mAppLifecycleListener != null) {
            // The flag is true only if the reset task ran, meaning at least 30 seconds passed
            // since the last move to background.
            mAppLifecycleListener.onBackgroundToForeground(activity, mIsNewSession);
        }
    }

    public ApmLifecycleObserver getApmLifecycleObserver() {
        return mApmLifecycleObserver;
    }

    public void attach(Application application) {
        // The callbacks are registered on every call, so `attach` should run once per application;
        // repeating it would register the same object again.
        if (activityLifecycleCallbacks == null) {
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                // Starts true so the first activity start at launch is not reported as a return
                // from background.
                private boolean mIsForeground = true;//判断是否在前台
                // Counts activities between `onStart` and `onStop`.
                private int mStartCount = 0;//判断程序是否回退后台

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if(activity instanceof LifecycleOwner){
                        mApmLifecycleObserver.onCreate((LifecycleOwner) activity);
                    }
                    if(activity instanceof FragmentActivity){
                        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(mApmLifecycleObserver, true);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    mStartCount++;
                    // With two activities, starting A gives count 1 and starting B gives 2;
                    // stopping A drops it to 1, so no transition is reported.
                    if (!mIsForeground) {
                        mIsForeground = true;
                        onBackgroundToForeground(activity);
                    }
                    if(activity instanceof LifecycleOwner){
                        mApmLifecycleObserver.onStart((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if(activity instanceof LifecycleOwner){
                        mApmLifecycleObserver.onResume((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if(activity instanceof LifecycleOwner){
                        mApmLifecycleObserver.onPause((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    mStartCount--;
                    // Zero means no activity is started, for example after pressing home while one
                    // activity is shown.
                    if (mStartCount == 0) {
                        mIsForeground = false;
                        onForegroundToBackground(activity);
                    }
                    if(activity instanceof LifecycleOwner){
                        mApmLifecycleObserver.onStop((LifecycleOwner) activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if(activity instanceof LifecycleOwner){
                        mApmLifecycleObserver.onDestroy((LifecycleOwner) activity);
                    }
                    if(activity instanceof FragmentActivity){
                        ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mApmLifecycleObserver);
                    }
                }
            };
        }
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void setAppSessionListener(IAppSessionListener listener) {
        mAppLifecycleListener = listener;
    }
}
