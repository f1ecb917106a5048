/*
 * Builds and registers a pingback manager for one business key from options gathered through
 * chained setters, and returns it from initAndGet. The first initAndGet in the process does
 * one-time setup: lifecycle callbacks and a connectivity receiver when the context is the main
 * process's Application, plus the global context holder and properties. When the key equals the
 * default biz key, the logger, network delegate, schema, cloud-control, debug, QoS and
 * exception-reporter settings are pushed into process-wide static holders. Then a parameter
 * delegate is chosen or built and PingbackManagerFactory creates the manager. Interceptors, P1
 * parameters, extra globals and the deprecated P1 and platform id values are applied before the
 * manager is marked initialized.
 */
package org.velreren.android.pingback;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.context.AbsParameterDelegate;
import org.velreren.android.pingback.context.AbstractPingbackContext;
import org.velreren.android.pingback.context.ParameterWithPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextEmptyImpl;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.PingbackActivityLifecycleCallback;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.schema.SchemaManager;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;
import org.velreren.android.pingback.internal.utils.PingbackNetworkUtils;
import org.velreren.android.pingback.internal.utils.ProcessUtils;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.ProductCommonParameters;

/**
 * Bootstrap PingbackManager.
 */
public final class PingbackInitializer {
    /**
     * Process-wide flag shared by every instance. It is read and cleared under the class lock, so
     * only one initAndGet call ever performs the one-time setup.
     */
    private static volatile boolean sFirstTime = true;
    /**
     * Static so the connectivity receiver is registered at most once per process, by whichever
     * initializer gets there first.
     */
    private static volatile PingbackNetworkChangeReceiver sNetworkChangeReceiver;
    private Context mContext;
    private String mBizKey;
    @Deprecated
    private PingbackContext mPingbackContext;
    private AbsParameterDelegate mDelegate;
    private IPingbackLogger mLogger;
    private NetworkTypeDelegate mNetworkTypeDelegate;
    private ArrayList<PingbackInterceptor> mPingbackInterceptors;
    private PingbackParameterAppender mP1CommonParameters;
    /**
     * Created lazily by addGlobalExtraParam; it stays null when no extra parameter was added, and
     * then nothing is passed to the manager.
     */
    private Map<String, String> mExtraMap = null;
    private String mP1 = null;
    private String mPlatformId = null;
    private boolean mDebugMode = false;
    private boolean mMonitorQos = true;
    private boolean mCloudControlEnabled = true;
    /**
     * By these defaults, cloud control with requests, schema support and QoS monitoring are all on
     * and debug mode is off.
     */
    private boolean mCloudControlRequestEnabled = true;
    private boolean mSchemaSupport = true;
    private IBizExceptionReporter mBizExceptionReporter;

    /**
     * Set only by initAndGet, so getPingbackManager is meant to be read after init has run.
     */
    private IPingbackManager mPingbackManager;

    /**
     * preferred constructor.
     *
     * @param context {@link Application} is better. Callback of the life cycle of {@link Application}
     *                will be registered if a {@link Application} is provided
     * @param bizKey  identifier of a biz
     * @param delegate parameter delegate
     */
    public PingbackInitializer(@NonNull Context context, String bizKey, AbsParameterDelegate delegate) {
        // The application context is stored, not the given one, so the Application check during
        // init sees the application context; a null argument fails here with a
        // NullPointerException.
        this.mContext = context.getApplicationContext();
        this.mBizKey = bizKey;
        this.mDelegate = delegate;
        this.mPingbackContext = null;
    }

    /**
     * For the default biz key; the parameters come from the {@link PingbackContext} set later, or
     * from the empty one.
     */
    public PingbackInitializer(@NonNull Context context) {
        // The cast selects the delegate constructor. The null delegate is later replaced by a
        // wrapper around the context given to setPingbackContext, or around the empty
        // implementation.
        this(context, PingbackManager.getDefaultBizKey(), (AbsParameterDelegate) null);
    }

    /**
     * constructor with {@link PingbackContext}.
     *
     * @param context        {@link Application} is better. Callback of the life cycle of {@link Application}
     *                       will be registered if a {@link Application} is provided
     * @param bizKey         identifier of a biz
     * @param pingbackContext instead of context information
     */
    @Deprecated
    public PingbackInitializer(@NonNull Context context, String bizKey, PingbackContext pingbackContext) {
        this.mContext = context.getApplicationContext();
        this.mBizKey = bizKey;
        this.mPingbackContext = pingbackContext;
        this.mDelegate = null;
    }

    public PingbackInitializer addGlobalExtraParam(String key, String value) {
        // Empty or null keys and values are dropped silently; a repeated key overwrites the
        // earlier value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        if (mExtraMap == null) {
            mExtraMap = new HashMap<>(4);
        }
        mExtraMap.put(key, value);
        return this;
    }

    /**
     * add a PingbackInterceptor to the PingbackManager which will be created
     *
     * @param pingbackInterceptor a PingbackInterceptor
     */
    public PingbackInitializer addInterceptor(PingbackInterceptor pingbackInterceptor) {
        // Interceptors are kept in call order and handed to the manager in that order during
        // initAndGet.
        if (mPingbackInterceptors == null) {
            mPingbackInterceptors = new ArrayList<>(5);
        }
        mPingbackInterceptors.add(pingbackInterceptor);
        return this;
    }

    @NonNull
    public IPingbackManager getPingbackManager() {
        return mPingbackManager;
    }

    public void init() throws PingbackRuntimeException {
        initAndGet();
    }

    /**
     * The instance lock guards this builder's own fields, while the class lock around the flag
     * below separates concurrent initializers.
     */
    public synchronized IPingbackManager initAndGet() throws PingbackRuntimeException {
        boolean isFirstTime;
        synchronized (PingbackInitializer.class) {
            isFirstTime = sFirstTime;
            sFirstTime = false;
        }
        Log.d("PingbackSDK", "initAndGet " + mBizKey);
        if (PingbackLog.isDebug()) {
            PingbackLog.i("PingbackSDK", "initAndGet-stack:", Log.getStackTraceString(new Exception("initAndGet")));
        }
        // An existing manager for this key only produces a warning; the factory is still called
        // below.
        if (PingbackManagerFactory.exists(mBizKey)) {
            Log.w("PingbackSDK", "PingbackManager is already initialized.");
        }

        if (mContext == null) {
            throw new MissingNecessaryComponentException("Context");
        }

        if (isFirstTime) {
            // The labeled break skips lifecycle and receiver registration when the context is not
            // an Application or this is not the main process. The holder and properties setup
            // after the block still runs on the first call.
            registerActivityLifecycleCallBack: {
                if ((mContext instanceof Application) && ProcessUtils.isMainProcess(mContext)) {
                    ((Application) mContext).registerActivityLifecycleCallbacks(new PingbackActivityLifecycleCallback());
                } else {
                    break registerActivityLifecycleCallBack;
                }

                try {
                    if (sNetworkChangeReceiver == null) {
                        sNetworkChangeReceiver = new PingbackNetworkChangeReceiver();
                        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                        // From Android 13 (API 33) a dynamically registered receiver must state
                        // whether it is exported, so RECEIVER_NOT_EXPORTED is passed; older
                        // versions use the two-argument call.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            mContext.registerReceiver(sNetworkChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            mContext.registerReceiver(sNetworkChangeReceiver, intentFilter);
                        }
                    }
                } catch (SecurityException | IllegalArgumentException exception) {
                    // A failed registration is logged but leaves sNetworkChangeReceiver set, so no
                    // later call retries it.
                    PingbackLog.e("EXCEPTION", exception);
                    PingbackLog.e("EXCEPTION", "mContext = " + mContext + "sNetworkChangeReceiver = " + sNetworkChangeReceiver);
                }
            }
            PingbackContextHolder.setContext(mContext);
            PingbackProperties.init(mContext);
        }

        // Only the initializer for the default key changes process-wide settings; other keys build
        // a manager with whatever global values are already in place.
        boolean isDefaultBizKey = TextUtils.equals(PingbackManager.getDefaultBizKey(), mBizKey);

        /* settings apply to all the PingbackManager */
        if (isDefaultBizKey) {
            // A null logger, network delegate or P1 appender leaves the current global value
            // alone. The flags and the reporter below are always written, so a null reporter
            // replaces any earlier one.
            if (mLogger != null) {
                PingbackLog.setLogger(mLogger);
            }
            if (mNetworkTypeDelegate != null) {
                PingbackNetworkUtils.setDelegate(mNetworkTypeDelegate);
            }
            if (mP1CommonParameters != null) {
                ProductCommonParameters.setProductCommonParameters(mP1CommonParameters);
            }
            SchemaManager.setEnabled(mSchemaSupport);
            SchemaManager.setTestMode(mDebugMode);
            CloudControlManager.setEnabled(mCloudControlEnabled);
            CloudControlManager.setEnableRequest(mCloudControlRequestEnabled);
            PingbackLog.setDebugMode(this.mDebugMode);
            QosMonitor.getInstance().setEnabled(mMonitorQos);
            PingbackBizExceptionUtils.setReporter(mBizExceptionReporter);
        }

        // do not have delegate? build one
        if (mDelegate == null) {
            // With neither a delegate nor a context, the empty context implementation is wrapped,
            // so the factory always receives a non-null delegate.
            if (mPingbackContext == null) {
                mPingbackContext = PingbackContextEmptyImpl.getInstance();
            }
            mDelegate = new ParameterWithPingbackContext(mPingbackContext);
        }

        mPingbackManager = PingbackManagerFactory.build(mBizKey, mContext, mDelegate, mP1CommonParameters);
        if (mPingbackManager == null) {
            // A null result from the factory is reported as a missing BizKey.
            throw new MissingNecessaryComponentException("BizKey");
        }

        // add interceptors
        if (mPingbackInterceptors != null && !mPingbackInterceptors.isEmpty()) {
            for (int i = 0; i < mPingbackInterceptors.size(); i++) {
                mPingbackManager.addInterceptor(mPingbackInterceptors.get(i));
            }
        }
        // set P1CommonParams
        if (mP1CommonParameters != null) {
            // The P1 appender reaches the manager twice: through the factory call above and
            // through this setter.
            mPingbackManager.setP1CommonParameter(mP1CommonParameters);
        }
        // add global extra params
        if (mExtraMap != null) {
            mPingbackManager.addGlobalParameter(mExtraMap);
        }

        // set P1, platformId
        if (mPingbackContext instanceof AbstractPingbackContext) {
            if (!TextUtils.isEmpty(mP1)) {
                ((AbstractPingbackContext) mPingbackContext).setP1(mP1);
            }
            if (!TextUtils.isEmpty(mPlatformId)) {
                ((AbstractPingbackContext) mPingbackContext).setPlatformId(mPlatformId);
            }
        }

        // Reached only after the manager is built and configured; any exception above leaves this
        // call without marking initialization.
        PingbackManager.setInitialized();
        return mPingbackManager;
    }

    /**
     * Applied to the process only when this initializer uses the default biz key; a null reporter
     * then clears the global one.
     */
    public PingbackInitializer setBizExceptionReporter(IBizExceptionReporter reporter) {
        this.mBizExceptionReporter = reporter;
        return this;
    }

    /**
     * enable the cloudControl remote controlling function.
     *
     * @param enabled default == true
     */
    public PingbackInitializer setCloudControl(boolean enabled) {
        this.mCloudControlEnabled = enabled;
        return this;
    }

    public PingbackInitializer setCloudControlRequestEnabled(boolean enabled) {
        mCloudControlRequestEnabled = enabled;
        return this;
    }

    /**
     * whether in debugMode.
     *
     * @param debugMode default == false
     */
    public PingbackInitializer setDebugMode(boolean debugMode) {
        // The same flag drives both PingbackLog debug mode and SchemaManager test mode, and both
        // are applied only for the default key.
        this.mDebugMode = debugMode;
        return this;
    }

    public PingbackInitializer setLogger(IPingbackLogger logger) {
        this.mLogger = logger;
        return this;
    }

    public PingbackInitializer setMonitorQos(boolean monitorQos) {
        this.mMonitorQos = monitorQos;
        return this;
    }

    public PingbackInitializer setNetworkTypeDelegate(NetworkTypeDelegate networkTypeDelegate) {
        this.mNetworkTypeDelegate = networkTypeDelegate;
        return this;
    }

    /**
     * Not a preferred method to set up P1.
     *
     * @param p1 p1 value
     */
    @Deprecated
    public PingbackInitializer setP1(String p1) {
        this.mP1 = p1;
        return this;
    }

    @Deprecated
    public PingbackInitializer setP1CommonParameters(PingbackParameterAppender provider) {
        this.mP1CommonParameters = provider;
        return this;
    }

    @Deprecated
    public PingbackInitializer setPingbackContext(PingbackContext pingbackContext) {
        this.mPingbackContext = pingbackContext;
        return this;
    }

    @Deprecated
    public PingbackInitializer setPlatformId(String platformId) {
        this.mPlatformId = platformId;
        return this;
    }

    public PingbackInitializer setSchemaSupport(boolean schemaSupport) {
        this.mSchemaSupport = schemaSupport;
        return this;
    }

    /**
     * Carries the fixed already-initialized message; initAndGet itself only logs a warning in that
     * situation.
     */
    static class AlreadyInitializedException extends PingbackRuntimeException {
        private static final String MSG = "PingbackManager is already initialized.";

        public AlreadyInitializedException() {
            super(MSG);
        }
    }

    /**
     * Formats the missing component into the message; for example "Context" gives "Failed to
     * initialize PingbackManager, Context is Missing".
     */
    static class MissingNecessaryComponentException extends PingbackRuntimeException {
        private static final String MSG_FORMAT = "Failed to initialize PingbackManager, %s is Missing";

        public MissingNecessaryComponentException(String component) {
            super(String.format(MSG_FORMAT, component));
        }
    }
}
