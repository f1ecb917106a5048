/*
 * Keeps one application context in two static fields and derives system services and package data
 * from it. Every lookup resolves its context through getAppContext(Context), which falls back to
 * the stored one on null. It returns null instead of throwing when no context exists or the
 * platform call fails.
 */
package com.iqiyi.passportsdk.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

public class AppContextHolder {
    public static Context appContext;
    /** The same application context as appContext, under the name some callers read. */
    public static Context context;

    /** Keeps the application context of the given context (or the context itself when it has none). */
    public static void setContext(Context ctx) {
        Context app = getAppContext(ctx);
        appContext = app;
        context = app;
    }

    public static Context getContext() {
        // The fields differ only if a caller assigns one directly, since setContext always writes
        // both.
        return appContext != null ? appContext : context;
    }

    public static Context getAppContext() {
        return getContext();
    }

    /** The application context of ctx; the held one when ctx is null. */
    public static Context getAppContext(Context ctx) {
        // With null, setContext(null) rewrites both fields with the held context: appContext null
        // and context C leaves both as C.
        if (ctx == null) {
            return getContext();
        }
        Context app = ctx.getApplicationContext();
        // getApplicationContext can return null; the given context then stands in.
        return app != null ? app : ctx;
    }

    public static ConnectivityManager getConnectivityManager(Context ctx) {
        return (ConnectivityManager) getService(ctx, Context.CONNECTIVITY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context ctx) {
        return (TelephonyManager) getService(ctx, Context.TELEPHONY_SERVICE);
    }

    public static WindowManager getWindowManager(Context ctx) {
        return (WindowManager) getService(ctx, Context.WINDOW_SERVICE);
    }

    public static PackageInfo getPackageInfo(Context ctx) {
        Context app = getAppContext(ctx);
        if (app == null) {
            return null;
        }
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static ApplicationInfo getApplicationInfo(Context ctx) {
        Context app = getAppContext(ctx);
        if (app == null) {
            return null;
        }
        try {
            // GET_META_DATA makes the result carry the manifest meta-data bundle.
            return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Callers cast the result, so a null here comes back as a null manager.
     */
    private static Object getService(Context ctx, String name) {
        Context app = getAppContext(ctx);
        if (app == null) {
            return null;
        }
        try {
            return app.getSystemService(name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
