/*
 * Closes activities at once or after a delay, and shows the soft keyboard after 500 ms. The
 * delayed work goes through runnables that hold the activity only by WeakReference, so a pending
 * post does not keep it in memory and does nothing once it is collected. new Handler() binds to
 * the calling thread's Looper, so the delayed methods need a thread that has one, usually the main
 * thread.
 */
package com.velreren.financesdk.forpay.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

public class WUtitls {
    private static class DelayCloseActivityRunnable implements Runnable {
        WeakReference<Activity> activityWeakReference;

        public DelayCloseActivityRunnable(Activity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final Activity activity = activityWeakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static boolean isActivityRunning(Activity activity) {
        boolean ret = true;
        // Null counts as not running, so callers can pass null.
        if (activity == null || activity.isFinishing()) {
            ret = false;
        }
        return ret;
    }

    public static void closeActivity(Activity activity) {
        BaseCoreUtil.hideSoftkeyboard(activity);
        if (isActivityRunning(activity)) {
            activity.finish();
        }
    }

    public static void delayCloseActivity(Activity activity, int time) {
        // The running check happens only when posting; at run time only the reference is checked.
        if (isActivityRunning(activity)) {
            new Handler().postDelayed(new DelayCloseActivityRunnable(activity), time);
        }
    }

    private static class ShowSoftKeyboardRunnable implements Runnable {
        WeakReference<Activity> activityWeakReference;

        public ShowSoftKeyboardRunnable(Activity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final Activity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view nothing is shown.
            if (activity.getCurrentFocus() != null) {
                imm.showSoftInput(activity.getCurrentFocus(), 0);
            }
        }
    }

    public static void showSoftKeyboard(Activity activity) {
        new Handler().postDelayed(new ShowSoftKeyboardRunnable(activity), 500);
    }
}
