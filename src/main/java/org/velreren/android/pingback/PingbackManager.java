/*
 * Provides static entry points to a default pingback manager, chosen by the default biz key. Most
 * operations go through getDefault(), which asks PingbackManagerFactory for the manager under that
 * key and gets a no-op manager when none is registered. Shared static state is the initialized
 * flag, the default biz key, the prevent hook and a registered InitChecker. The checker lets
 * initialization happen lazily: lookups call ensureInitialization or ensureDefaultInit first, and
 * setInitialized later marks the work done. Host, logger, executor, privacy and schema settings
 * pass straight to internal utilities.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.executor.PingbackExecutorFactory;
import org.velreren.android.pingback.interceptor.PingbackPrevent;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.PrivacyCheckerUtils;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.logger.PingbackTrace;
import org.velreren.android.pingback.internal.schema.SchemaManager;
import org.velreren.android.pingback.internal.utils.ExceptionUtil;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.android.pingback.params.StringParamGetter;
import org.velreren.android.pingback.privacy.PrivacyChecker;

public class PingbackManager {
    private static final String TAG = "PingbackManager";
    /**
     * Volatile so the unlocked read in ensureInitialization sees the write made under the class
     * lock in setInitialized; this class never resets it to false.
     */
    private static volatile boolean sInitialized = false;
    /**
     * Null means PingbackManagerFactory.DEFAULT_KEY is used; setDefaultBizKey lets only the first
     * non-null value stick.
     */
    private static String sDefaultBizKey;
    private static PingbackPrevent sPrevent;
    /**
     * Stays null until registerInitChecker receives a non-null checker, and while it is null both
     * ensure methods return at once.
     */
    private static InitChecker sChecker;

    static {
        // Runs on first class load, so tracing starts before any other static member here is used.
        PingbackTrace.startup();
    }

    private PingbackManager() {

    }

    public static void addGlobalParameter(String key, String value) {
        getDefault().addGlobalParameter(key, value);
    }

    /**
     * Reports an error instead of throwing when the default manager is not initialized.
     *
     * @return whether the default manager is initialized.
     */
    public static boolean checkInitializedOrThrow() {
        // Runs the checker first so lazy initialization can register the default manager before
        // isInitialized looks it up in the factory map. On failure the error goes to
        // ExceptionUtil.handle and the log, and the flag is returned.
        ensureInitialization();
        boolean initialized = isInitialized();
        if (!initialized) {
            ExceptionUtil.handle(TAG, new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            PingbackLog.e(TAG, new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
        }
        return initialized;
    }

    /**
     * Call it to guarantee task of default manager.
     */
    public static void ensureDefaultInit() {
        // Unlike ensureInitialization, ignores sInitialized and always calls the checker. The
        // factory calls it when the default key has no manager yet.
        if (sChecker == null) {
            return;
        }
        PingbackLog.i(TAG, "Init default with checker.");
        sChecker.ensureInit();
    }

    /**
     * Ensure the initialization work is finished by invoking the registered checker.
     */
    public static void ensureInitialization() {
        if (sChecker == null) {
            return;
        }
        // The volatile read is the fast path. The lock only rereads the flag and ensureInit runs
        // outside it, so several threads that see false can each call the checker.
        if (!sInitialized) {
            boolean updating;
            synchronized (PingbackManager.class) {
                updating = !sInitialized;
            }
            if (updating) {
                PingbackLog.i(TAG, "Initializing with checker.");
                sChecker.ensureInit();
            }
        }
    }

    /**
     * @return Instance of Application context.
     */
    public static Context getApplicationContext() {
        // Runs the checker first so lazy initialization can fill the context holder before it is
        // read.
        ensureInitialization();
        return PingbackContextHolder.getContext();
    }

    public static String getBaseUrl() {
        return PingbackProperties.getBaseUrl();
    }

    @NonNull
    static IPingbackManager getDefault() {
        // Never null. When no manager exists for the key, requirePingbackManager returns the
        // shared empty manager, whose methods only report misuse.
        return PingbackManagerFactory.requirePingbackManager(getDefaultBizKey());
    }

    public static String getDefaultBizKey() {
        // For example, if setDefaultBizKey was never called, this returns "default".
        return sDefaultBizKey == null ? PingbackManagerFactory.DEFAULT_KEY : sDefaultBizKey;
    }

    public static String getHttpsBaseUrl() {
        return PingbackProperties.getHttpsBaseUrl();
    }

    public static ParameterDelegate getParameterDelegate() {
        return getDefault().getParameterDelegate();
    }

    /**
     * Returns the {@link PingbackContext} of the default manager.
     *
     * @see #getParameterDelegate()
     */
    @Deprecated
    public static PingbackContext getPingbackContext() {
        return getDefault().getPingbackContext();
    }

    public static String getPingbackHost() {
        // Returns the same value as getBaseUrl.
        return PingbackProperties.getBaseUrl();
    }

    public static PingbackPrevent getPrevent() {
        return sPrevent;
    }

    /**
     * Checks the factory map, not sInitialized. The lookup itself runs the checker and, for a
     * missing default manager, ensureDefaultInit.
     */
    public static boolean isInitialized() {
        return PingbackManagerFactory.getPingbackManager(getDefaultBizKey()) != null;
    }

    public static boolean prevent(@NonNull Pingback pingback) {
        // With no hook, nothing is blocked. Otherwise the hook's verdict is returned, and a true
        // verdict is also logged.
        if (sPrevent == null) {
            return false;
        }
        if (sPrevent.prevent(pingback)) {
            PingbackLog.d(TAG, "Pingback Prevent! " + pingback.toString());
            return true;
        }
        return false;
    }

    /**
     * Register an initialization checker. Before some public operation. The checker {@code ensureInit} will be invoked.
     * Then it is able to initialize some info lazily.
     */
    public static void registerInitChecker(InitChecker checker) {
        PingbackTrace.on("setInitChecker", "");
        // A null argument is ignored and keeps the previous checker; a new non-null checker
        // replaces the old one.
        if (checker != null) {
            sChecker = checker;
        }
    }

    public static void registerPrivacyChecker(PrivacyChecker checker) {
        if (checker != null) {
            PrivacyCheckerUtils.setPrivacyChecker(checker);
        }
    }

    public static void removeGlobalParameter(String key) {
        getDefault().removeGlobalParameter(key);
    }

    public static void setDefaultBizKey(String key) {
        // The first non-null key wins. Repeating the same key just reassigns it. A different key
        // is reported and dropped: after "a" then "b", the key stays "a". A null argument before
        // any key is set leaves it null.
        if (sDefaultBizKey != null && !sDefaultBizKey.equals(key)) {
            ExceptionUtil.handle(TAG, new UnsupportedOperationException("DefaultBizKey already set! " + sDefaultBizKey));
            PingbackTrace.on("setKeyAgain", key);
            return;
        }
        sDefaultBizKey = key;
        PingbackTrace.on("setKey", key);
    }

    public static void setExecutorFactory(PingbackExecutorFactory factory) {
        PingbackExecutorUtil.setExecutorFactory(factory);
    }

    /**
     * Mark initialization as finished.
     */
    static void setInitialized() {
        synchronized (PingbackManager.class) {
            if (!sInitialized) {
                PingbackLog.i(TAG, "Initialized");
                sInitialized = true;
            }
        }
    }

    /**
     * Set a logger for Pingback.
     */
    public static void setLogger(IPingbackLogger logger) {
        PingbackLog.setLogger(logger);
    }

    public static void setPingbackHost(String host) {
        // A null or empty host throws IllegalArgumentException before any property changes.
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("Host should not be empty.");
        }
        PingbackProperties.setPingbackHost(host);
    }

    public static void setPrevent(PingbackPrevent prevent) {
        // Passing null removes the hook, so prevent then always returns false.
        sPrevent = prevent;
        PingbackTrace.on("setPrevent", "");
    }

    /**
     * Set schema test mode for schema console test.
     */
    public static void setSchemaTestMode(boolean testMode) {
        SchemaManager.setTestMode(testMode);
    }

    /**
     * Start Pingback Manager procedure.
     */
    public static void start() {
        getDefault().start();
    }

    /**
     * Stop Pingback Manager procedure.
     */
    public static void stop() {
        getDefault().stop();
    }

    /**
     * Add a global parameter whose value is supplied by a getter.
     */
    public static void addGlobalParameter(String key, StringParamGetter getter) {
        getDefault().addGlobalParameter(key, getter);
    }

    /**
     * Update cloud configurations under current context.
     */
    public static void updateCloudConfigurations() {
        // Passes null as the parameters.
        getDefault().updateCloudConfigurations(null);
    }

    public static void updateCloudConfigurations(JSONObject params) {
        getDefault().updateCloudConfigurations(params);
    }
}
