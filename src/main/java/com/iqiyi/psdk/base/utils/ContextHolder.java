/*
 * Holds one process-wide Context. setAppContext stores the application context of whatever it is
 * given. When nothing is stored, getAppContext asks the framework's ActivityThread for the running
 * Application by reflection.
 */
package com.iqiyi.psdk.base.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ContextHolder {
    private static Context appContext;

    public static Context getAppContext() {
        // While nothing is stored, the reflective lookup is retried on every call, and null is
        // returned if it fails.
        if (appContext == null) {
            initContextFromActivityThread();
        }
        return appContext;
    }

    /**
     * Reflectively calls ActivityThread.currentActivityThread() and then getApplication() on the
     * result. Only a non-null result is stored, and each of the four caught reflection failures is
     * logged and returns null.
     */
    private static synchronized Context initContextFromActivityThread() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThreadObject = currentActivityThread.invoke(null);
            Method getApplication = activityThreadClass.getDeclaredMethod("getApplication");
            getApplication.setAccessible(true);
            Application application = (Application) getApplication.invoke(activityThreadObject);
            if (null != application) {
                PassportLog.logPassport("QyContext", "getSystemContext() success from ActivityThread");
                appContext = application;
            }
            return application;
        } catch (ClassNotFoundException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (NoSuchMethodException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return null;
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // Falls back to the given context when it has no application context, so a non-null
            // argument always stores something.
            appContext = applicationContext != null ? applicationContext : context;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    initContextFromActivityThread();
                }
            });

        } else {
            initContextFromActivityThread();
        }
    }
}
