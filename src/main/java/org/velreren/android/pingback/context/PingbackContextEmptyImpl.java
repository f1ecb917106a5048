/*
 * Fallback PingbackContext used when no real context was supplied, exposed as one shared instance.
 * Each getter it overrides goes through returnEmptyString(). That method logs an
 * IllegalArgumentException via ExceptionUtil on every call, sends a one-time business report and
 * returns an empty string. The mIsReported flag is shared with getContext(), so once either path
 * has reported, neither reports again.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.ExceptionUtil;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

public final class PingbackContextEmptyImpl extends AbstractPingbackContext {
    private static final PingbackContext INSTANCE = new PingbackContextEmptyImpl();

    private boolean mIsReported = false;

    private PingbackContextEmptyImpl() {}

    public static PingbackContext getInstance() {
        return INSTANCE;
    }

    private String returnEmptyString() {
        ExceptionUtil.handle("PingbackManager", new IllegalArgumentException("PingbackContext is NOT SET!"));
        if (!mIsReported) {
            PingbackBizExceptionUtils.report(
                    "PM_PingbackContext_Uninitialized",
                    "Default PingbackContext is used.",
                    100);
            mIsReported = true;
        }
        return "";
    }

    @Override
    public Context getContext() {
        // Reports only when PingbackLog.isDebug() is false, unlike returnEmptyString, which
        // reports regardless. The context itself still comes from PingbackContextHolder and may be
        // null.
        if (!PingbackLog.isDebug() && !mIsReported) {
            PingbackBizExceptionUtils.report(
                    "PM_PingbackContext_Uninitialized",
                    "Default PingbackContext is used.",
                    100);
            mIsReported = true;
        }
        return PingbackContextHolder.getContext();
    }

    @Override
    public String getDfp() {
        return returnEmptyString();
    }

    @Override
    public String getMode() {
        return returnEmptyString();
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return returnEmptyString();
    }

    @Override
    public String getQiyiId() {
        return returnEmptyString();
    }

    @Override
    public String getQyIdV2() {
        return returnEmptyString();
    }

    @Override
    public String getUid() {
        return returnEmptyString();
    }
}
