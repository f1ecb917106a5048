/*
 * Holds the per-business settings a pingback manager reads when sending data: the business key,
 * the Android context, a parameter delegate and the schema manager built from it, an interceptor
 * list, extra global parameters, a main-thread monitor and the older P1 parameter appender. The
 * constructor takes the context, key and delegate. The remaining pieces are attached afterwards
 * through the chaining setters and addInterceptor, and are read back through the getters. A null
 * context or delegate is reported and logged rather than thrown, so the object is still created in
 * that case.
 */
package org.velreren.android.pingback;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.ParameterWithPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextWithDelegate;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.interceptor.PingbackMainThreadMonitor;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.schema.SchemaManager;
import org.velreren.android.pingback.internal.utils.ExceptionUtil;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;

/**
 * stands for the context/environment for a PingbackManager.
 */
class PingbackEnv {
    private static final String TAG = "PingbackManager.PingbackEnv";
    //<editor-fold desc="提供给数据发送逻辑的参数信息">
    private String mBizKey;
    private Context mContext;
    private PingbackContext mPingbackContext;
    private PingbackParameterAppender mP1Parameters;
    private GlobalExtraParameters.ExtraParameters mExtraParameters;
    /**
     * Stays null when the constructor receives a null delegate, because it is built only from a
     * non-null delegate.
     */
    private SchemaManager mSchemaManager;
    private ParameterDelegate mParameterDelegate;
    private PingbackMainThreadMonitor mMainThreadMonitor;
    /**
     * Created empty in the constructor and never replaced, so getInterceptors always hands out
     * this same list.
     */
    private ArrayList<PingbackInterceptor> mInterceptors;
    //</editor-fold>

    PingbackEnv(Context context, String bizKey, ParameterDelegate delegate) {
        this.mContext = context;
        this.mParameterDelegate = delegate;
        this.mBizKey = bizKey;
        // A null context or delegate does not stop construction; it goes to ExceptionUtil.handle
        // and the error log, and the object keeps the null value.
        if (mContext == null) {
            ExceptionUtil.handle(TAG, new PingbackRuntimeException("NULL context detected!"));
            PingbackLog.e(TAG, new PingbackRuntimeException("NULL context detected!"));
        }

        if (mParameterDelegate == null) {
            ExceptionUtil.handle(TAG, new PingbackRuntimeException("NULL ParameterDelegate detected!"));
            PingbackLog.e(TAG, new PingbackRuntimeException("NULL pingbackContext detected!"));
        } else {
            mSchemaManager = new SchemaManager(mParameterDelegate);
        }

        // Insertion order is kept, since addInterceptor appends and removeInterceptor drops by
        // equality.
        mInterceptors = new ArrayList<>(5);

        mExtraParameters = new GlobalExtraParameters.ExtraParameters();
    }

    /**
     * add an interceptor into this PingbackManager.
     *
     * @param interceptor the interceptor you want to add
     */
    PingbackEnv addInterceptor(PingbackInterceptor interceptor) {
        // Null interceptors are skipped; duplicates are not checked, so the same instance added
        // twice sits in the list twice.
        if (interceptor != null) {
            mInterceptors.add(interceptor);
        }
        return this;
    }

    public String getBizKey() {
        return mBizKey;
    }

    public Context getContext() {
        return mContext;
    }

    public GlobalExtraParameters.ExtraParameters getExtraParameters() {
        return mExtraParameters;
    }

    /**
     * Returns the live field rather than a copy, so changes the caller makes alter this
     * environment's list.
     */
    @NonNull
    ArrayList<PingbackInterceptor> getInterceptors() {
        return mInterceptors;
    }

    public PingbackMainThreadMonitor getMainThreadMonitor() {
        return mMainThreadMonitor;
    }

    @Deprecated
    public PingbackParameterAppender getP1Parameters() {
        return mP1Parameters;
    }

    public ParameterDelegate getParameterDelegate() {
        return mParameterDelegate;
    }

    @Deprecated
    public PingbackContext getPingbackContext() {
        // Built on first call and cached. A delegate that is a ParameterWithPingbackContext hands
        // back the context it wraps; any other delegate is wrapped in a new
        // PingbackContextWithDelegate.
        if (mPingbackContext == null) {
            if (mParameterDelegate instanceof ParameterWithPingbackContext) {
                mPingbackContext = ((ParameterWithPingbackContext) mParameterDelegate).getPingbackContext();
            } else {
                mPingbackContext = new PingbackContextWithDelegate(mParameterDelegate);
            }
        }
        return mPingbackContext;
    }

    public SchemaManager getSchemaManager() {
        return mSchemaManager;
    }

    void removeInterceptor(PingbackInterceptor interceptor) {
        if (interceptor != null) {
            // List.remove drops only the first matching entry, so an interceptor added twice needs
            // two calls to go away.
            mInterceptors.remove(interceptor);
        }
    }

    /**
     * set Main Thread Monitor.
     *
     * @param monitor pingback Main Thread Monitor
     */
    public PingbackEnv setMainThreadMonitor(PingbackMainThreadMonitor monitor) {
        // A null monitor is ignored, so once a monitor is set it cannot be cleared through this
        // method.
        if (monitor != null) {
            this.mMainThreadMonitor = monitor;
        }
        return this;
    }

    /**
     * set the P1 common parameters provider.
     *
     * @param parameters the CommonParameters provider
     */
    public PingbackEnv setP1Parameters(PingbackParameterAppender parameters) {
        // Unlike the monitor setter, null is accepted here and clears the appender.
        this.mP1Parameters = parameters;
        return this;
    }
}
