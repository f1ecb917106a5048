package org.velreren.android.pingback.interceptor;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

/**
 * Returns true for a pingback that must not be sent at all.
 */
public interface PingbackPrevent {
    boolean prevent(@NonNull Pingback pingback);
}
