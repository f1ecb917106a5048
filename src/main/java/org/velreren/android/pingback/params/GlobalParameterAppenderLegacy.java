package org.velreren.android.pingback.params;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.utils.BuiltinParameters;

/**
 * The common parameters of the legacy /v5/alt/act pingbacks, from the default manager's
 * {@link PingbackContext}.
 */
@Deprecated
public final class GlobalParameterAppenderLegacy implements PingbackParameterAppender {
    private static final GlobalParameterAppenderLegacy INSTANCE = new GlobalParameterAppenderLegacy();

    private GlobalParameterAppenderLegacy() {
    }

    public static GlobalParameterAppenderLegacy getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean appendParameter(@NonNull Pingback pingback) {
        PingbackContext c = PingbackManager.getPingbackContext();
        String uid = c.getUid();
        String de = c.getSid();
        pingback.addParamIfNotContains("p1", c.getP1())
                .addParamIfNotContains("u", c.getQiyiId())
                .addParamIfNotContains("pu", uid == null || uid.isEmpty() ? "0" : uid)
                .addParamIfNotContains("v", c.getClientVersion())
                .addParamIfNotContains("rn", String.valueOf(System.currentTimeMillis()))
                .addParamIfNotContains("de", de)
                .addParamIfNotContains("sid", BuiltinParameters.sid(de))
                .addParamIfNotContains("hu", c.getHu())
                .addParamIfNotContains("mkey", c.getParamKeyPhone())
                .addParamIfNotContains("stime", String.valueOf(pingback.getCreateAt()))
                .addParamIfNotContains("mod", c.getMode())
                .addParamIfNotContains("qyidv2", c.getQyIdV2());
        return true;
    }
}
