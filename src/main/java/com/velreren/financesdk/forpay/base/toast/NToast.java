/*
 * A Toast subclass that, only on API 25 with an app targetSdk above 25, reaches into Toast's
 * hidden TN object by reflection to hide toasts itself. The constructor caches reflection handles
 * and reads TN, its handler and the stored duration. show then records a start time and arranges
 * timeout checks, and cancel hides the TN at once on the main thread. TimeoutMonitor compares
 * elapsed time with mDuration and calls cancelToastImmediately once it is reached. Without the fix
 * it behaves as a plain Toast.
 */
package com.velreren.financesdk.forpay.base.toast;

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

/**
 * 新增对Android 7.1.1（API 25）的兼容逻辑
 *
 * 1.调用cancel时，手动隐藏，使后来的Toast能很快显示出来
 * 2.超过显示时长时，手动cancel。
 */
class NToast extends Toast {

    /**
     * Toast's TN object, read by reflection in fixNougatMr1; it stays null when the fix is off or
     * the lookup fails, and then show and cancel skip the fix.
     */
    private Object mTN;
    /**
     * Created only when the fix applies; bound to the Looper of the thread that builds the toast,
     * it runs the check posted by show.
     */
    private Handler mHandler;

    /**
     * Timeout in milliseconds, matching SystemClock.elapsedRealtime and Timer; 1800 is the short
     * value, 2000 minus 200, that setDuration and fixNougatMr1 also compute.
     */
    private int mDuration = 1800;
    /** 用于判断targetSdk是否大于25 */
    private int mTargetSdkVersion;
    /**
     * Start time of the latest show, which TimeoutMonitor subtracts from the current time.
     */
    private long mShowStartMs;

    private Handler mTNHandler;// TN内部的Handler
    private Timer mTimer;

    /**
     * Reflection handles kept in static fields, shared by all instances and filled lazily by the
     * first NToast built under the fix; any left null after a failed lookup is skipped by
     * cancelToastImmediately.
     */
    private static Method sTnHandleHideMethod;
    private static Field sTnNextViewField;
    private static Field sTnHandlerField;

    private static Field sTnField;
    private static Field sDurationField;
    private static Class<?> sTnClass;


    /**
     * targetSdkVersion must be read before fixNougatMr1, because shouldFixNougatIssue needs it to
     * decide whether to touch Toast internals.
     */
    public NToast(Context context) {
        super(context);
        mTargetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        fixNougatMr1();
    }

    @Override
    public void show() {
        // Under the fix, each call stamps a start time, posts one timeout check to mHandler, and
        // schedules a second check on a new Timer after mDuration; super.show always runs last.
        if (shouldFixNougatIssue()) {
            if (mTN != null) {
                mShowStartMs = SystemClock.elapsedRealtime();
                // 用于实现按需显示
                final TimeoutMonitor monitor = new TimeoutMonitor(mTN, mShowStartMs, mDuration);
                if (mHandler != null) {
                    mHandler.post(monitor);
                }
                // 兜底逻辑，保证正常的显示时长
                final Timer timer = new Timer();
                mTimer = timer;
                // Fires once after mDuration on the Timer's own thread, where
                // cancelToastImmediately can only clear TN's what-0 messages, since its hide step
                // needs the main Looper; finally cancels the Timer so its thread ends.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            monitor.run();
                        } finally {
                            timer.cancel();
                        }
                    }
                }, mDuration);
            }
        }
        super.show();
    }

    @Override
    public void cancel() {
        // The framework cancel runs first; on the main thread the TN is then hidden at once and
        // its next view cleared.
        super.cancel();
        if (shouldFixNougatIssue() && mTN != null) {
            cancelToastImmediately(mTN);
        }
    }

    @Override
    public void setDuration(int duration) {
        super.setDuration(duration);
        // LENGTH_LONG maps to 3500 and any other value to 2000, then 200 is taken off: long gives
        // 3300, short gives 1800.
        mDuration = duration == Toast.LENGTH_LONG ? 3500 : 2000;
        mDuration = mDuration - 200;
    }

    private void fixNougatMr1() {
        //非7.1.1的机型不生效
        if (!shouldFixNougatIssue()) {
            return;
        }
        mHandler = new Handler();
        try {
            // Each handle is looked up once per process and cached; this instance's TN and TN
            // handler are then read through them.
            if (sTnField == null) {
                sTnField = Toast.class.getDeclaredField("mTN");
                sTnField.setAccessible(true);
            }
            mTN = sTnField.get(this);

            if (sDurationField == null) {
                sDurationField = Toast.class.getDeclaredField("mDuration");
                sDurationField.setAccessible(true);
            }
            // Syncs mDuration with the duration the Toast already stores, mapped the same way as
            // in setDuration.
            int mPrivateDurationValue = (Integer) sDurationField.get(this);
            mDuration = mPrivateDurationValue == Toast.LENGTH_LONG ? 3500 : 2000;
            mDuration = mDuration - 200;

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
            // The TN handler is kept so that cancelToastImmediately can drop its queued messages.
            mTNHandler = (Handler) sTnHandlerField.get(mTN);
        } catch (NoSuchFieldException e) {
            DbLog.e(e);
        } catch (NoSuchMethodException e) {
            DbLog.e(e);
        } catch (IllegalAccessException e) {
            DbLog.e(e);
        } catch(ClassNotFoundException e) {
            DbLog.e(e);
        }

    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private void cancelToastImmediately(Object tn) {
        Log.i("NougatToast", "cancelToastImmediately");

        // 避免mTNHandler为空的时候，removeMessages(0)导致的NPE
        if (mTNHandler != null) {
            mTNHandler.removeMessages(0);
        }

        // 只在主线程中隐藏
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        try {
            // Invokes TN's handleHide, then sets TN's mNextView to null; each step runs only if
            // its handle was found.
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

    /**
     * 判断是否为7.1.1且targetSdk大于25
     */
    private boolean shouldFixNougatIssue() {
        // True only on API 25 devices when the app targets an SDK above 25.
        return isNougatMr1() && mTargetSdkVersion > 25;
    }

    private static boolean isNougatMr1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1;
    }

    /**
     * NToast 按需显示的核心逻辑
     * 超过显示时长时，直接消失
     */
    private class TimeoutMonitor extends TimerTask {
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
            long elapsedTime = SystemClock.elapsedRealtime() - startMs;
            // Hides only once threshold has passed since startMs; with threshold 1800, a check at
            // 1799 does nothing and one at 1800 hides.
            if (elapsedTime >= threshold && tn != null) {
                Log.i("NougatToast", "timeout trigger, elapsedTime=" + elapsedTime);
                cancelToastImmediately(tn);
            }
        }
    }
}
