/*
 * Holds pingback managers in a concurrent map keyed by business key. build creates a
 * PingbackManagerInternal, sets its common parameter appender and stores it. getPingbackManager
 * first runs PingbackManager's init checker so lazy setup can register managers before the lookup.
 * requirePingbackManager turns a missed lookup into a shared EmptyPingbackManager whose calls
 * report misuse instead of doing work.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.ParameterWithPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextEmptyImpl;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.interceptor.PingbackMainThreadMonitor;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.logger.PingbackTrace;
import org.velreren.android.pingback.internal.utils.ExceptionUtil;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.ProductCommonParameters;
import org.velreren.android.pingback.params.StringParamGetter;

/**
 * <p>
 * PingbackManagerFactory: creating more independent instances by key.
 * </p>
 * 1. All instances are kept by factory.
 *
 */
public class PingbackManagerFactory {
    /**
     * Used as the key whenever PingbackManager has no default biz key set.
     */
    public static final String DEFAULT_KEY = "default";
    private static final String TAG = "PingbackManager.PingbackManagerFactory";

    /**
     * Shared across threads. In this class, entries are only added by build and none are removed.
     */
    private static final ConcurrentHashMap<String, IPingbackManager> PINGBACK_MANAGERS = new ConcurrentHashMap<>();

    private PingbackManagerFactory() {

    }

    /**
     * A null or empty key returns null and stores nothing. The appender is set before put, so a
     * lookup never sees the new manager without it. Building with an existing key replaces the
     * stored instance.
     */
    @Nullable
    static IPingbackManager build(String key,
                                  Context context, ParameterDelegate delegate, PingbackParameterAppender appender) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        IPingbackManager pingbackManager = new PingbackManagerInternal(context, key, delegate);
        pingbackManager.setP1CommonParameter(appender);
        PINGBACK_MANAGERS.put(key, pingbackManager);
        PingbackTrace.on("putPM", key);
        return pingbackManager;
    }

    /**
     * Checks the map directly without running the init checker, unlike getPingbackManager.
     */
    static boolean exists(String key){
        return !TextUtils.isEmpty(key) && PINGBACK_MANAGERS.containsKey(key);
    }

    /**
     * Return a {@link PingbackManager} instance with input parameter {@code bizKey}
     *
     * @param bizKey Business key
     * @return IPingbackManager
     */
    @Nullable
    public static IPingbackManager getPingbackManager(String bizKey) {
        // Runs first so that managers registered by lazy initialization are in the map before the
        // lookup.
        PingbackManager.ensureInitialization();

        if (TextUtils.isEmpty(bizKey)) {
            ExceptionUtil.handle(TAG, new PingbackRuntimeException("Null biz key for PingbackManager!!!"));
            return null;
        }
        boolean defaultGet = false;
        final String defaultKey = PingbackManager.getDefaultBizKey();
        if (bizKey.equals(defaultKey)) {
            defaultGet = true;
        }
        // Only the default key gets this second checker call, and only while its entry is missing;
        // other keys are looked up as they are.
        if (defaultGet && PINGBACK_MANAGERS.get(defaultKey) == null) {
            PingbackManager.ensureDefaultInit();
        }
        IPingbackManager pingbackManager = PINGBACK_MANAGERS.get(bizKey);
        if (pingbackManager == null) {
            PingbackTrace.on("getEmptyPM", bizKey);
        }
        return pingbackManager;
    }

    /**
     * Return a {@link PingbackManager} instance with input parameter {@code bizKey}
     * if it is not exist, the EMPTY INSTANCE will be return.
     *
     * @param bizKey Business key
     * @return IPingbackManager
     * @see #getPingbackManager(String)
     */
    @NonNull
    public static IPingbackManager requirePingbackManager(String bizKey) {
        // A miss is logged with the requested key and the available keys, and in debug mode also
        // with a stack trace to locate the caller.
        IPingbackManager manager = getPingbackManager(bizKey);
        if (manager == null) {
            PingbackLog.w(TAG, "Getting empty instance, requiring bizKey: ", bizKey,
                    ", Available keys: ", PINGBACK_MANAGERS.keySet());
            if (PingbackLog.isDebug()) {
                PingbackLog.w(TAG, new RuntimeException());
            }
            return EmptyPingbackManager.getInstance();
        }
        return manager;
    }

    /**
     * Null-object manager returned for unknown keys. Most methods call runtimeCheck and do
     * nothing. Getters return empty or shared objects, but globalExtraParams returns null, and the
     * data source methods skip the report.
     */
    private static class EmptyPingbackManager implements IPingbackManager {
        private static volatile EmptyPingbackManager sInstance = null;

        /**
         * Double-checked locking on a volatile field creates a single instance. The misuse report
         * still fires on every call, not only on first creation.
         */
        public static EmptyPingbackManager getInstance() {
            if (sInstance == null) {
                synchronized (EmptyPingbackManager.class) {
                    if (sInstance == null) {
                        sInstance = new EmptyPingbackManager();
                    }
                }
            }
            ExceptionUtil.handle(TAG, new PingbackRuntimeException("Getting an EMPTY PingbackManager!"));
            return sInstance;
        }

        private void runtimeCheck() {
            ExceptionUtil.handle(TAG, new PingbackRuntimeException("EmptyPingbackManager used."));
            PingbackLog.e(TAG, new PingbackRuntimeException("EmptyPingbackManager used."));
        }

        @Override
        public void addGlobalParameter(String key, String value) {
            runtimeCheck();
        }

        @Override
        public void addGlobalParameter(String key, StringParamGetter getter) {
            runtimeCheck();
        }

        @Override
        public void addGlobalParameter(Map<String, String> parameters) {
            runtimeCheck();
        }

        @Override
        public void addInterceptor(PingbackInterceptor interceptor) {
            runtimeCheck();
        }

        @Override
        public void addMainThreadMonitor(PingbackMainThreadMonitor monitor) {
            runtimeCheck();
        }

        @Override
        public String getBizKey() {
            // "empty" is never a key in the factory map.
            return "empty";
        }

        @Override
        public PingbackParameterAppender getP1CommonParameter() {
            runtimeCheck();
            // Reports the misuse, then still returns ProductCommonParameters.get() so callers
            // receive a usable appender.
            return ProductCommonParameters.get();
        }

        @Override
        public ParameterDelegate getParameterDelegate() {
            runtimeCheck();
            return ParameterWithPingbackContext.EMPTY_INSTANCE;
        }

        @Override
        public PingbackContext getPingbackContext() {
            runtimeCheck();
            return PingbackContextEmptyImpl.getInstance();
        }

        @Override
        public GlobalExtraParameters.ExtraParameters globalExtraParams() {
            runtimeCheck();
            // Callers get null here, unlike the other getters, which return empty objects.
            return null;
        }

        @Override
        public void removeGlobalParameter(String key) {
            runtimeCheck();
        }

        @Override
        public void send(PingbackAssembler<Pingback> assembler) {
            runtimeCheck();
        }

        @Override
        public void send(Pingback pingback) {
            runtimeCheck();
        }

        @Override
        public void setP1CommonParameter(PingbackParameterAppender appender) {
            runtimeCheck();
        }

        @Override
        public void start() {
            runtimeCheck();
        }

        @Override
        public void stop() {
            runtimeCheck();
        }

        @Override
        public void updateCloudConfigurations() {
            runtimeCheck();
        }

        @Override
        public void updateCloudConfigurations(JSONObject params) {
            runtimeCheck();
        }

        @Override
        public PingbackDataSource getPingbackDataSource() {
            // The only members with no misuse report: the getter returns null and the setter
            // discards its argument.
            return null;
        }

        @Override
        public void setPingbackDataSource(PingbackDataSource dataSource) {

        }
    }
}
