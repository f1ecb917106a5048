/*
 * Tracks whether the app is in the foreground by counting started activities in one lifecycle
 * callback object. A single listener is told when that count moves from 0 to 1 or from 1 to 0.
 * Counting only begins after register has been called with the Application, and only start and
 * stop events change the count.
 */
package com.iqiyi.passportsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 控制App前后台切换
 */
public class PassportFontBackHelper {
    /**
     * Only one listener is kept, and a later register call replaces it.
     */
    private OnAppStatusChangeListener mAppStatusListener;

    private static final PassportFontBackHelper ourInstance = new PassportFontBackHelper();

    public static PassportFontBackHelper getInstance() {
        return ourInstance;
    }

    private PassportFontBackHelper() {
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        // Counts activities that have started but not stopped; for example, A starts (1,
        // onBackToFont), B starts (2), A stops (1), B stops (0, onFontToBack).
        int activityStartNum = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            //为了方便,这里使用了一个计数器,当开启的Activity数量为0的时候就是处于后台,否则就是前台
            activityStartNum++;
            // Only the step from 0 to 1 reports the foreground, so starting a second activity does
            // not report it again.
            if (activityStartNum == 1) {
                // The null check lets the counter keep running while no listener is set.
                if (mAppStatusListener != null) {
                    mAppStatusListener.onBackToFont();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            //为了方便,这里使用了一个计数器,当开启的Activity数量为0的时候就是处于后台,否则就是前台
            activityStartNum--;
            if (activityStartNum == 0) {
                if (mAppStatusListener != null) {
                    mAppStatusListener.onFontToBack();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public void register(Application context, OnAppStatusChangeListener appStatusListener) {
        mAppStatusListener = appStatusListener;
        // The listener is set before registering so the first callback can see it, and activities
        // started before this call are not counted.
        context.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }


    public interface OnAppStatusChangeListener {
        void onFontToBack();

        void onBackToFont();
    }
}
