/*
 * Acts as the fallback IPingbackContext when none has been set. In debug builds every accessor
 * except isQiyiPackage throws IllegalArgumentException to expose the missing setup. In release
 * builds the string getters return empty strings, getContext returns null and isQiyiPackage
 * returns false, so callers keep running with blank values.
 */
package org.velreren.android.analytics.context;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * IPingbackContext单例接口实现。通用的IPingbackContext默认实现，用于提供一些
 * 默认参数及保护无Pbcontext实现的情况。
 */
public final class PingbackContextDefaultImpl implements IPingbackContext {
    /**
     * Created once in the static initializer; getInstance always hands out this same object, and
     * the private constructor prevents others.
     */
    private static final IPingbackContext INSTANCE;

    static {
        INSTANCE = new PingbackContextDefaultImpl();
    }

    public static IPingbackContext getInstance() {
        return INSTANCE;
    }

    private PingbackContextDefaultImpl() {
    }

    /**
     * Shared by the string getters: throws in debug builds and returns an empty string otherwise,
     * never null.
     */
    private String returnEmptyString() {
        if (DebugLog.isDebug()) {
            throw new IllegalArgumentException("PingbackManager.mPingBackInitObj is" +
                    " NOT SET!");
        }
        return "";
    }

    @NonNull
    @Override
    public String getSid() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getQiyiId() {
        return returnEmptyString();
    }

    /**
     * Same debug check as returnEmptyString, but in release builds callers get null, so anything
     * using this Context must handle null.
     */
    @Override
    public Context getContext() {
        if (DebugLog.isDebug()) {
            throw new IllegalArgumentException("PingbackManager.mPingBackInitObj is" +
                    " NOT SET!");
        }
        return null;
    }

    @NonNull
    @Override
    public String getMode() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getUid() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getHu() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getDfp() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getQyIdV2() {
        return returnEmptyString();
    }

    @Override
    public String getMacAddress() {
        return returnEmptyString();
    }

    @Override
    public String getClientVersion() {
        return returnEmptyString();
    }

    /**
     * Never throws, even in debug builds, and always reports false.
     */
    @Override
    public boolean isQiyiPackage() {
        return false;
    }
}
