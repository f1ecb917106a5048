/*
 * Static helpers that finish an Activity at once or after a delay, and show the soft keyboard
 * after 500 ms. Delayed work is posted through a new Handler with a Runnable that holds the
 * Activity only weakly. A pending post therefore does not keep a finished Activity in memory, and
 * it does nothing once the Activity is collected.
 */
package org.velreren.android.video.pay.wallet.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class WUtitls {
    /**
     * 判断当前activity是否可用
     */
    public static boolean isActivityRunning(Activity mActivity) {
        return
                (mActivity != null)
                        && (!mActivity.isFinishing())
                ;
    }

    public static void closeActivity(Activity activity) {
        // Runs before the running check, so it is invoked even for an Activity that is already
        // finishing.
        BaseCoreUtil.hideSoftkeyboard(activity);
        if(isActivityRunning(activity)) {
            activity.finish();
        }
    }

    public static void delayCloseActivity(Activity activity, int delay) {
        // The running check happens only when the post is made; run() calls finish() without
        // checking again.
        if(isActivityRunning(activity))
            new Handler().postDelayed(new DelayCloseActivityRunnable(activity), delay);
    }

    public static void showSoftKeyboard(Activity activity) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // with a Looper, such as the main thread.
        new Handler().postDelayed(new ShowSoftKeyboardRunnable(activity), 500);
    }

    private static class DelayCloseActivityRunnable implements Runnable {
        WeakReference<Activity> activityWeakReference;

        public DelayCloseActivityRunnable(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Activity activity = activityWeakReference.get();
            if (activity == null)
                return;
            activity.finish();
        }
    }

    private static class ShowSoftKeyboardRunnable implements Runnable {
        WeakReference<Activity> activityWeakReference;

        public ShowSoftKeyboardRunnable(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Activity activity = activityWeakReference.get();
            if (activity == null)
                return;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard only for the view that holds focus when the 500 ms delay ends;
            // with nothing focused, the call is skipped.
            if (activity.getCurrentFocus() != null)
                imm.showSoftInput(activity.getCurrentFocus(), 0);
        }
    }
}
