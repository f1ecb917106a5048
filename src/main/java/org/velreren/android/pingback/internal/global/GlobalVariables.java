/*
 * Client-side helpers that read and write the provider's cross-process variables and fetch its
 * session bundle. Each getter goes through getVariable, which resolves the context, builds the
 * provider URI and issues a get call. Setters wrap the value as a string in a Bundle, issue a set
 * call, then notify observers of the URI. A null context falls back to the context the provider
 * saved in onCreate, and the call is dropped if that is null too. Numbers are stored as decimal
 * strings and parsed back on read.
 */
package org.velreren.android.pingback.internal.global;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.ExceptionUtil;

/**
 * 用于获取/更新跨进程公共参数
 */
public class GlobalVariables {
    private static final String TAG = "PingbackManager.GlobalVariables";

    private GlobalVariables() {
    }

    /**
     * Null or empty names throw before any provider call, matching the provider's own check.
     */
    private static void checkArgs(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name should not be empty!");
        }
    }

    @Nullable
    private static Context ensureContext(Context context) {
        if (context == null) {
            context = GlobalVariableProvider.getInternalContext();
        }
        return context;
    }

    @Nullable
    private static String getVariable(Context context, String name) {
        checkArgs(name);

        // Falls back to the provider's saved context when the caller passes null.
        context = ensureContext(context);
        if (context == null) {
            return null;
        }

        if (context.getContentResolver() == null) {
            return null;
        }

        Uri uri = GlobalVariableProvider.getContentUri(context);
        Bundle bundle = context.getContentResolver().call(uri, GlobalVariableProvider.GET_VARIABLE, name, null);
        // A null Bundle means the variable is unset.
        return bundle != null ? bundle.getString(GlobalVariableProvider.KEY_DATA) : null;
    }

    @Nullable
    public static Bundle getSessionData(@NonNull Context context) {
        // Any Throwable from the cross-process call is reported and logged, and null is returned
        // instead.
        try {
            if (context.getContentResolver() == null) {
                return null;
            }
            Uri uri = GlobalVariableProvider.getContentUri(context);
            return context.getContentResolver().call(uri, GlobalVariableProvider.GET_DE, null, null);
        } catch (Throwable throwable) {
            ExceptionUtil.handle(TAG, throwable);
            PingbackLog.e(TAG, throwable.getMessage());
            return null;
        }
    }

    public static String getString(Context context, String name, String defaultVal) {
        String value = getVariable(context, name);
        return value != null ? value : defaultVal;
    }

    public static int getInt(Context context, String name, int defaultVal) {
        String value = getVariable(context, name);
        // A missing or empty value returns defaultVal; otherwise the string must be a valid int or
        // Integer.parseInt throws NumberFormatException, for example on a value written by setLong
        // that exceeds the int range.
        return !TextUtils.isEmpty(value) ? Integer.parseInt(value) : defaultVal;
    }

    public static long getLong(Context context, String name, long defaultVal) {
        String value = getVariable(context, name);
        return !TextUtils.isEmpty(value) ? Long.parseLong(value) : defaultVal;
    }

    public static void setString(Context context, String name, String value) {
        checkArgs(name);

        context = ensureContext(context);
        if (context == null) {
            return;
        }

        Bundle data = new Bundle();
        // A null or empty value makes the provider remove the variable instead of storing it.
        data.putString(GlobalVariableProvider.KEY_DATA, value);
        setVariableInternal(context, name, data);
    }

    public static void setInt(Context context, String name, int value) {
        checkArgs(name);

        context = ensureContext(context);
        if (context == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putString(GlobalVariableProvider.KEY_DATA, String.valueOf(value));
        setVariableInternal(context, name, data);
    }

    public static void setLong(Context context, String name, long value) {
        checkArgs(name);

        context = ensureContext(context);
        if (context == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putString(GlobalVariableProvider.KEY_DATA, String.valueOf(value));
        setVariableInternal(context, name, data);
    }

    private static void setVariableInternal(@NonNull Context context, String name, @NonNull Bundle data) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = GlobalVariableProvider.getContentUri(context);
        resolver.call(uri, GlobalVariableProvider.SET_VARIABLE, name, data);
        // Observers registered on the provider URI are told after every write, including one that
        // removed the variable.
        resolver.notifyChange(uri, null);
    }

    /**
     * Sends a change notification on the provider URI without writing anything; failures are
     * reported and logged, not thrown.
     */
    public static void notifySessionUpdate(@NonNull Context context) {
        PingbackLog.i(TAG, "Notifying session updates.");
        ContentResolver resolver = context.getContentResolver();
        Uri uri = GlobalVariableProvider.getContentUri(context);
        try {
            resolver.notifyChange(uri, null);
        } catch (Throwable throwable) {
            ExceptionUtil.handle(TAG, throwable);
            PingbackLog.e(TAG, throwable.getMessage());
        }
    }
}
