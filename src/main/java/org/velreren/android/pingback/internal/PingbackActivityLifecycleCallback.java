package org.velreren.android.pingback.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import org.velreren.android.pingback.utils.SessionManager;

/**
 * Tells the session when the app comes to the front and leaves it (registered by the initializer
 * in the main process).
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PingbackActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    private int mStarted = 0;

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (mStarted++ == 0) {
            SessionManager.onForeground();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (mStarted > 0 && --mStarted == 0) {
            SessionManager.onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
