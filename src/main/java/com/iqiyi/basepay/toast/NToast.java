/*
 * A Toast subclass that, on API 25 with an app targetSdkVersion above 25, forces its own view
 * hidden once the display time has passed. The constructor uses reflection to reach Toast's
 * internal mTN object, that object's handler, its handleHide method and its mNextView field, and
 * caches the Field and Method lookups in statics shared by all instances. show() schedules a
 * TimeoutMonitor that calls cancelToastImmediately once the computed duration has passed, and
 * cancel() calls it at once. Under any other SDK condition the class behaves as a plain Toast.
 */
package com.iqiyi.basepay.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import com.iqiyi.basepay.log.DbLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

class NToast extends Toast {
    private static final String TAG = "NougatToast";

    /**
     * Hide threshold in ms, equal to the system display time minus 200: 1800 for a short toast and
     * 3300 for a long one.
     */
    private int mDuration = 1800;
    private Handler mHandler;
    private Handler mTNHandler;
    private Object mTN;
    private long mShowStartMs;
    private int mTargetSdkVersion;
    private Timer mTimer;

    private static Field sTnField;
    private static Field sTnNextViewField;
    private static Field sDurationField;
    private static Class<?> sTnClass;
    private static Method sTnHandleHideMethod;
    private static Field sTnHandlerField;

    /**
     * Hides the toast only if at least threshold ms have passed since startMs, so a run that comes
     * too early does nothing.
     */
    private class TimeoutMonitor extends TimerTask{
        Object tn;
        long startMs;
        int threshold;
        TimeoutMonitor(Object tn, long startMs, int threshold) {
            this.tn = tn;
            this.startMs = startMs;
            this.threshold = threshold;
        }

        @Override
        public void run() {
            long elapsedMs = SystemClock.elapsedRealtime() - startMs;
            if (elapsedMs >= threshold && tn != null) {
                Log.i(TAG, "timeout trigger, elapsedTime=" + elapsedMs);
                cancelToastImmediately(tn);
            }
        }
    }

    public NToast(Context context) {
        super(context);
        mTargetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        fixNougatMr1();
    }

    @Override
    public void show() {
        // mTN is null when the reflective lookup failed in the constructor; the toast then shows
        // with no forced hide.
        if (shouldFixNougatIssue() && mTN != null) {
            mShowStartMs = SystemClock.elapsedRealtime();
            final TimeoutMonitor monitor = new TimeoutMonitor(mTN, mShowStartMs, mDuration);
            if (mHandler != null) {
                // The posted monitor runs as soon as the Handler's looper reaches it, usually
                // while the elapsed time is still below the threshold, so that run normally does
                // nothing.
                mHandler.post(monitor);
            }
            final Timer timer = new Timer();
            mTimer = timer;
            // A TimerTask can be scheduled only once, so a new monitor is built on every show().
            // Each show gets its own Timer, cancelled once the monitor has run.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // This runs on the Timer's own thread, so cancelToastImmediately can only
                        // remove the queued messages from here; the hide call itself needs the
                        // main looper.
                        monitor.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, mDuration);
        }
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
        // Under the same SDK condition as show(), the hide is forced on top of the normal cancel.
        if (shouldFixNougatIssue()) {
            if (mTN != null) {
                cancelToastImmediately(mTN);
            }
        }
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // Example: LENGTH_LONG gives 3500 - 200 = 3300 ms; any other value, including
        // LENGTH_SHORT, gives 1800 ms.
        int realDuration = duration == Toast.LENGTH_LONG ? 3500 : 2000;
        realDuration = realDuration - 200;
        mDuration = realDuration;
    }

    private void fixNougatMr1() {
        // Outside that SDK condition no Handler is created and mTN stays null, which switches off
        // every override.
        if (!shouldFixNougatIssue()) {
            return;
        }

        // Bound to the looper of the thread that constructs the toast; show() posts the monitor to
        // it.
        mHandler = new Handler();

        try{
            // Each reflective lookup runs once per process and is reused by later instances.
            if (sTnField == null) {
                sTnField = Toast.class.getDeclaredField("mTN");
                sTnField.setAccessible(true);
            }

            mTN = sTnField.get(this);

            if (sDurationField == null) {
                sDurationField = Toast.class.getDeclaredField("mDuration");
                sDurationField.setAccessible(true);
            }
            // Computes the starting threshold from the duration already stored in Toast, using the
            // same rule as setDuration().
            int originDuration = (int) sDurationField.get(this);
            int actualDuration = originDuration == Toast.LENGTH_LONG ? 3500 : 2000;
            actualDuration = actualDuration - 200;
            mDuration = actualDuration;

            if (sTnClass == null) {
                sTnClass = Class.forName("android.widget.Toast$TN");
            }

            if (sTnNextViewField == null) {
                sTnNextViewField = sTnClass.getDeclaredField("mNextView");
                sTnNextViewField.setAccessible(true);
            }

            if (sTnHandleHideMethod == null) {
                sTnHandleHideMethod = sTnClass.getDeclaredMethod("handleHide");
                sTnHandleHideMethod.setAccessible(true);
            }

            if (sTnHandlerField == null) {
                sTnHandlerField = sTnClass.getDeclaredField("mHandler");
                sTnHandlerField.setAccessible(true);
            }
            mTNHandler = (Handler) sTnHandlerField.get(mTN);

        } catch (NoSuchFieldException e) {
            DbLog.e(e);
        } catch (NoSuchMethodException e) {
            DbLog.e(e);
        } catch (IllegalAccessException e) {
            DbLog.e(e);
        } catch (ClassNotFoundException e) {
            DbLog.e(e);
        }
    }

    @TargetApi(25)
    private void cancelToastImmediately(Object tn) {
        Log.i(TAG, "cancelToastImmediately");
        if (mTNHandler != null) {
            // Drops queued messages with what 0 from TN's handler; this part runs on any thread.
            mTNHandler.removeMessages(0);
        }
        // handleHide and clearing mNextView happen only on the main thread; on any other thread
        // they are skipped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                if (sTnHandleHideMethod != null) {
                    sTnHandleHideMethod.invoke(tn);
                }
                if (sTnNextViewField != null) {
                    sTnNextViewField.set(tn, null);
                }
            } catch (IllegalAccessException e) {
                DbLog.e(e);
            } catch (InvocationTargetException e) {
                DbLog.e(e);
            }
        }
    }

    private boolean shouldFixNougatIssue() {
        // True only on API 25 with a targetSdkVersion above 25.
        return isNougatMr1() && mTargetSdkVersion > 25;
    }

    private static boolean isNougatMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }
}
