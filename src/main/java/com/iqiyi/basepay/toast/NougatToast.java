/*
 * Toast subclass that, only on an API 25 device running an app that targets a newer SDK, reaches
 * the toast's internal TN object by reflection and hides it itself once the expected duration has
 * passed. The constructor reads the target SDK and resolves the reflective handles, caching them
 * in static fields shared by all instances. show() records the start time and schedules a
 * TimeoutTask that calls TN's hide routine after the duration; cancel() does the same at once. On
 * any other device or target, or when reflection cannot reach TN, it behaves as a plain Toast.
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

import com.iqiyi.basepay.log.Log2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Toast workaround for Android 7.1.1 (API 25): hides the toast through
 * reflection once its duration has elapsed.
 */
class NougatToast extends Toast {
    /**
     * Reflective handles are resolved once per process and reused by every instance.
     */
    private static Class<?> tnClass;
    private static Field tnField;
    private static Field nextViewField;
    private static Field durationField;
    private static Method handleHideMethod;
    private static Field handlerField;

    /**
     * 1800 ms is the short length of 2000 ms minus a 200 ms margin, so the forced hide comes
     * slightly before the system would hide the toast.
     */
    private int duration = 1800;
    private Object tn;
    private long showTime;
    private Handler handler;
    private Timer timer;
    private Handler tnHandler;
    private int targetSdk;

    public NougatToast(Context context) {
        super(context);
        this.targetSdk = context.getApplicationInfo().targetSdkVersion;
        initReflection();
    }

    private boolean shouldWorkaround() {
        // For example, an app targeting API 26 on an API 25 device takes the workaround, while one
        // targeting API 25 does not.
        return isNougat() && targetSdk > Build.VERSION_CODES.N_MR1;
    }

    private static boolean isNougat() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (shouldWorkaround() && tn != null)
            cancelToastImmediately(tn);
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // LENGTH_LONG maps to 3300 ms; every other value, including a custom millisecond count,
        // maps to 1800 ms.
        this.duration = duration == LENGTH_LONG ? (3500-200) : (2000-200);
    }

    @Override
    public void show() {
        // tn stays null when reflection failed, which leaves only the plain super.show().
        if (shouldWorkaround() && tn != null) {
            showTime = SystemClock.elapsedRealtime();
            TimerTask timeoutTask = new TimeoutTask(tn, showTime, duration);
            // The immediate run on the constructor's looper sees an elapsed time near zero and
            // hides nothing unless the duration is not positive.
            if (handler != null)
                handler.post(timeoutTask);
            // Each show gets its own Timer, cancelled once the timed run is over.
            final Timer showTimer = new Timer();
            timer = showTimer;
            //duration 到期后再检查一次
            showTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        timeoutTask.run();
                    } finally {
                        showTimer.cancel();
                    }
                }
            }, duration);
        }
        super.show();
    }

    private void initReflection() {
        // Outside the workaround case, handler and tn stay null, and show() and cancel() skip all
        // reflective work.
        if (!shouldWorkaround()) return;

        // Binds to the Looper of the thread that constructs the toast.
        handler = new Handler();
        try {
            if (tnField == null) {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
            }
            tn = tnField.get(this);
            if (durationField == null) {
                durationField = Toast.class.getDeclaredField("mDuration");
                durationField.setAccessible(true);
            }
            int mDuration = (Integer) durationField.get(this);
            // Uses the same 3300 or 1800 ms mapping as setDuration, applied to the duration the
            // toast already holds.
            duration = mDuration == LENGTH_LONG ? (3500-200) : (2000-200);
            if (tnClass == null)
                tnClass = Class.forName("android.widget.Toast$TN");
            if (nextViewField == null) {
                nextViewField = tnClass.getDeclaredField("mNextView");
                nextViewField.setAccessible(true);
            }
            if (handleHideMethod == null) {
                handleHideMethod = tnClass.getDeclaredMethod("handleHide");
                handleHideMethod.setAccessible(true);
            }
            if (handlerField == null) {
                handlerField = tnClass.getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            }
            // TN's own handler, whose pending messages are cleared before a forced hide.
            tnHandler = (Handler) handlerField.get(tn);
        } catch (NoSuchFieldException e) {
            Log2.logException(e);
        } catch (NoSuchMethodException e) {
            Log2.logException(e);
        } catch (IllegalAccessException e) {
            Log2.logException(e);
        } catch (ClassNotFoundException e) {
            Log2.logException(e);
        }
    }

    private class TimeoutTask extends TimerTask {
        Object toastTn;
        long startTime;
        int duration;

        TimeoutTask(Object toastTn, long startTime, int duration) {
            this.toastTn = toastTn;
            this.startTime = startTime;
            this.duration = duration;
        }

        @Override
        public void run() {
            long elapsedTime = SystemClock.elapsedRealtime() - startTime;
            // Hides only once at least the full duration has passed since this show.
            if (elapsedTime >= duration && toastTn != null) {
                Log.i("NougatToast", "timeout trigger, elapsedTime=" + elapsedTime);
                cancelToastImmediately(toastTn);
            }
        }
    }

    @TargetApi(25)
    private void cancelToastImmediately(Object tn) {
        Log.i("NougatToast", "cancelToastImmediately");
        // Clearing what=0 messages happens on any thread, while the reflective hide and the
        // clearing of mNextView happen only on the main thread.
        if (tnHandler != null)
            tnHandler.removeMessages(0);
        //handleHide 只在主线程调用
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        try {
            // After hiding, mNextView is cleared so TN no longer holds the toast's view.
            if(handleHideMethod != null)
                handleHideMethod.invoke(tn);
            if(nextViewField != null){
                nextViewField.set(tn, null);
            }
        } catch (IllegalAccessException e) {
            Log2.logException(e);
        } catch (InvocationTargetException e) {
            Log2.logException(e);
        }
    }
}
