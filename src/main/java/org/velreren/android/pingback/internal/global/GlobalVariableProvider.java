/*
 * Holds string variables in a static map inside the provider's process and serves them to any
 * process through ContentResolver.call, using the method names get, set and get_de.
 * GlobalVariables builds the URI with getContentUri, sends the variable name as arg and carries
 * the value under KEY_DATA in the extras Bundle. onCreate stores the application context and fixes
 * the URI, and get_de returns whatever SessionManager.packBundle builds. The query, insert, update
 * and delete paths throw, so call is the only way data moves.
 */
package org.velreren.android.pingback.internal.global;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.velreren.android.pingback.utils.SessionManager;

/**
 * 全局变量ContentProvider，用于管理跨进程的公共参数。
 */
public class GlobalVariableProvider extends ContentProvider {
    private static final String TAG = "PingbackManager.GlobalVariableProvider";

    /**
     * Bundle key under which a variable's value travels in both directions.
     */
    static final String KEY_DATA = "data";

    static final String GET_VARIABLE = "get";
    static final String SET_VARIABLE = "set";

    static final String GET_DE = "get_de";

    /**
     * Built once from the package name; volatile so that the double-checked lock in initContentUri
     * publishes it to other threads.
     */
    private static volatile Uri sUri;

    private static ConcurrentMap<String, String> sVariables = new ConcurrentHashMap<>(4);

    /**
     * Returns null if no URI has been built yet and context is null.
     */
    public static Uri getContentUri(Context context) {
        initContentUri(context);
        return sUri;
    }

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    /**
     * Null until onCreate has run in this process.
     */
    public static Context getInternalContext() {
        return sContext;
    }

    @Nullable
    private Bundle handleGetVariable(@Nullable String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }
        String value = sVariables.get(key);
        // A missing name yields a null Bundle rather than an empty one, and callers read that as
        // unset.
        if (value == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA, value);
        return bundle;
    }
    private void handleSetVariable(String key, @Nullable Bundle extra) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }
        // Null extras, a null value or an empty string all delete the variable, so an empty value
        // is never stored.
        if (extra == null) {
            sVariables.remove(key);
            return;
        }
        String data = extra.getString(KEY_DATA, "");
        if (TextUtils.isEmpty(data)) {
            sVariables.remove(key);
        } else {
            sVariables.put(key, data);
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        sContext = context;
        initContentUri(context);
        return true;
    }

    private static void initContentUri(Context context) {
        if (context == null) {
            return;
        }
        if (sUri == null) {
            synchronized (GlobalVariableProvider.class) {
                if (sUri == null) {
                    final String authority = context.getPackageName() + ".pingback.global_variable";
                    sUri = Uri.parse("content://" + authority);
                }
            }
        }
    }

    // 处理全局变量的读取、写入以及会话数据请求
    @Override
    @Nullable
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        switch (method) {
            case GET_VARIABLE: {
                return handleGetVariable(arg);
            }
            case SET_VARIABLE: {
                handleSetVariable(arg, extras);
                return null;
            }
            case GET_DE: {
                return SessionManager.packBundle();
            }
            // Unknown method names are ignored and answered with null.
            default: {
                return null;
            }
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Table-style access is unsupported; only call carries data.
        throw new UnsupportedOperationException("Not implemented");
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }
}
