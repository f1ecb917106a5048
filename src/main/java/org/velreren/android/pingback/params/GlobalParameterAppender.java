package org.velreren.android.pingback.params;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.utils.BuiltinParameters;

/**
 * The common parameters of the act, evt, qos and player pingbacks, from the manager's delegate.
 * Values the caller already set win.
 */
public final class GlobalParameterAppender extends AbstractParameterAppender {
    private static final GlobalParameterAppender INSTANCE = new GlobalParameterAppender();

    private GlobalParameterAppender() {
    }

    public static GlobalParameterAppender getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean append(@NonNull Pingback pingback, Context context, @NonNull ParameterDelegate delegate) {
        String de = delegate.de();
        String pu = delegate.pu();
        pingback.addParamIfNotContains("p1", delegate.p1())
                .addParamIfNotContains("u", delegate.u())
                .addParamIfNotContains("pu", pu == null || pu.isEmpty() ? "0" : pu)
                .addParamIfNotContains("v", delegate.v())
                .addParamIfNotContains("de", de)
                .addParamIfNotContains("sid", BuiltinParameters.sid(de))
                .addParamIfNotContains("hu", delegate.hu())
                .addParamIfNotContains("mkey", delegate.mkey())
                .addParamIfNotContains("mod", delegate.mod())
                .addParamIfNotContains("qyidv2", delegate.qyidv2())
                .addParamIfNotContains("dfp", delegate.dfp())
                .addParamIfNotContains("lang", delegate.lang())
                .addParamIfNotContains("hwt", delegate.hwt())
                .addParamIfNotContains("grayv", delegate.grayv())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("rn", String.valueOf(System.currentTimeMillis()));
        return true;
    }
}
