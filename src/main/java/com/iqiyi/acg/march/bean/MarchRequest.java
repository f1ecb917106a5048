/*
 * Carries one call to a component: the caller's Context, caller id, component id, action, log and
 * debug flags, and a Bundle of arguments read through typed getters. Every field except the
 * execute method is final, and the execute method can be set at construction or later through
 * setExecuteMethod. The getters tolerate a null Bundle by returning the given default or null, so
 * callers need not check the params first.
 */
package com.iqiyi.acg.march.bean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class MarchRequest {

    private final Context mContext;
    private final long mCallerId;
    private final Bundle mParams;
    private final String mComponentId;
    private final boolean mPrintLog;
    private final boolean mDebug;
    private final String mAction;

    private String mExecuteMethod;

    /**
     * Leaves the execute method null; it can be filled in later with setExecuteMethod.
     */
    public MarchRequest(Context context, long callerId, Bundle params, String componentId, String action,
                        boolean printLog, boolean debug) {
        this(context, callerId, params, componentId, action, printLog, debug, null);
    }

    public MarchRequest(Context context, long callerId, Bundle params, String componentId, String action,
                        boolean printLog, boolean debug, String executeMethod) {
        mContext = context;
        mCallerId = callerId;
        mParams = params;
        mComponentId = componentId;
        mAction = action;
        mPrintLog = printLog;
        mDebug = debug;
        mExecuteMethod = executeMethod;
    }

    public String getAction() {
        return mAction;
    }

    public long getCallerId() {
        return mCallerId;
    }

    public String getComponentId() {
        return mComponentId;
    }

    /**
     * Nullable because the copy of a request kept inside a MarchResponse is built with a null
     * Context.
     */
    @Nullable
    public Context getContext() {
        return mContext;
    }

    public String getExecuteMethod() {
        return mExecuteMethod;
    }

    /**
     * Bundle.getString also returns defaultValue when the key is absent or maps to null.
     */
    public String getExtra(@NonNull String key, final String defaultValue) {
        if (mParams == null) {
            return defaultValue;
        }

        return mParams.getString(key, defaultValue);
    }

    public double getExtra(@NonNull String key, double defaultValue) {
        if (mParams == null) {
            return defaultValue;
        }

        return mParams.getDouble(key, defaultValue);
    }

    /**
     * The overload is chosen by the default's static type: getExtra("page", 0) reads an int, while
     * getExtra("page", 0L) reads a long. A value stored with putLong is not found by getInt, which
     * then returns the default, so the default's type must match how the value was written.
     */
    public int getExtra(@NonNull String key, int defaultValue) {
        if (mParams == null) {
            return defaultValue;
        }

        return mParams.getInt(key, defaultValue);
    }

    public long getExtra(@NonNull String key, long defaultValue) {
        if (mParams == null) {
            return defaultValue;
        }

        return mParams.getLong(key, defaultValue);
    }

    public Bundle getParams() {
        return mParams;
    }

    public Parcelable getParcelableExtra(@NonNull String key) {
        if (mParams == null) {
            return null;
        }

        return mParams.getParcelable(key);
    }

    /**
     * Returns null when there are no params, and Bundle also gives null when the key is missing or
     * holds another type.
     */
    public List<Parcelable> getParcelableListExtra(@NonNull String key) {
        if (mParams == null) {
            return null;
        }

        return mParams.getParcelableArrayList(key);
    }

    public Serializable getSerializableExtra(@NonNull String key) {
        if (mParams == null) {
            return null;
        }

        return mParams.getSerializable(key);
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isPrintLog() {
        return mPrintLog;
    }

    public void setExecuteMethod(String executeMethod) {
        mExecuteMethod = executeMethod;
    }

    @Override
    public String toString() {
        return "MarchRequest{" +
                "mContext=" + mContext +
                ", mCallerId=" + mCallerId +
                ", mParams=" + mParams +
                ", mComponentId='" + mComponentId + '\'' +
                '}';
    }
}
