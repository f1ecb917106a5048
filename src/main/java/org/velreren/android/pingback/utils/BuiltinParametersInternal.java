package org.velreren.android.pingback.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.global.GlobalVariables;
import org.velreren.android.pingback.internal.utils.ProcessUtils;

/**
 * The device values the SDK finds by itself. The device session ({@code de}) is the main
 * process's in every process.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class BuiltinParametersInternal {
    private static volatile String sRemoteDe;

    private BuiltinParametersInternal() {
    }

    public static String androidId() {
        return PingbackParameterUtils.androidId();
    }

    public static String de() {
        Context context = PingbackContextHolder.getContext();
        if (context == null || ProcessUtils.isMainProcess(context)) {
            return PingbackParameterUtils.de();
        }
        if (TextUtils.isEmpty(sRemoteDe)) {
            Bundle bundle = GlobalVariables.getSessionData(context);
            String de = bundle == null ? null : bundle.getString(SessionManager.KEY_DE);
            if (TextUtils.isEmpty(de)) {
                return PingbackParameterUtils.de();
            }
            sRemoteDe = de;
        }
        return sRemoteDe;
    }

    public static String imei() {
        return PingbackParameterUtils.imei();
    }

    public static String macAddress() {
        return PingbackParameterUtils.macAddress();
    }

    public static String version() {
        return PingbackParameterUtils.version();
    }
}
