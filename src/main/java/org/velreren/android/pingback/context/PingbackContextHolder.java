package org.velreren.android.pingback.context;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Holder to hold global context. Pingback context has context to use global resources.
 */
public final class PingbackContextHolder {
    /**
     * setContext stores only the application context, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    private PingbackContextHolder() {}

    /**
     * Get global context.
     *
     * @return global context
     */
    @Nullable
    public static Context getContext() {
        return sContext;
    }

    /**
     * Sets global context.
     *
     * @param context global static context
     */
    public static void setContext(Context context) {
        // Null clears the holder. Otherwise the passed Activity or Service is not kept, only its
        // application context.
        sContext = context == null ? null : context.getApplicationContext();
    }
}
