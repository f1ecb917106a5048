package org.velreren.android.pingback.params;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

/**
 * Adds parameters to a pingback just before it is scheduled.
 *
 * @return false when the appender could not add its parameters
 */
public interface PingbackParameterAppender {
    boolean appendParameter(@NonNull Pingback pingback);
}
