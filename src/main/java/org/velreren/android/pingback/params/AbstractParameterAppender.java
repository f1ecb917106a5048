package org.velreren.android.pingback.params;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.PingbackManagerFactory;
import org.velreren.android.pingback.context.ParameterDelegate;

/**
 * An appender that reads the values from the {@link ParameterDelegate} of the manager the
 * pingback is sent by.
 */
public abstract class AbstractParameterAppender implements PingbackParameterAppender {

    @Override
    public final boolean appendParameter(@NonNull Pingback pingback) {
        String bizKey = pingback.getBizKey();
        ParameterDelegate delegate = PingbackManagerFactory.requirePingbackManager(
                bizKey == null || bizKey.isEmpty() ? PingbackManager.getDefaultBizKey() : bizKey)
                .getParameterDelegate();
        Context context = delegate.getContext();
        if (context == null) {
            context = PingbackManager.getApplicationContext();
        }
        return append(pingback, context, delegate);
    }

    public abstract boolean append(@NonNull Pingback pingback, Context context, @NonNull ParameterDelegate delegate);
}
