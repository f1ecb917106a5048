/*
 * Sets up the default "base" pingback manager with a fixed baseline configuration. The overloads
 * fill in defaults step by step until the full version runs: no delegate, the debug flag from
 * DebugLog, a BaselinePingbackLogger and no extra interceptor. That version registers a default
 * URL and common parameter appenders in the shared PingbackParameterRegistry. It then builds a
 * PingbackInitializer with a baseline logger, network-type helper, interceptors and exception
 * reporter, runs it, and marks "base" as the default key. Initialization failures are caught and
 * logged, not passed to the caller.
 */
package org.velreren.android.pingback;

import android.content.Context;

import com.velreren.baselib.net.NetworkTypeUtils;

import org.velreren.basecore.exception.SimpleExceptionReporter;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.baseline.interceptor.BaselineInterceptor;
import org.velreren.android.pingback.baseline.logger.BaselinePingbackLogger;
import org.velreren.android.pingback.baseline.params.LongyuanActCommonParameter;
import org.velreren.android.pingback.baseline.params.NetworkSecurityParameters;
import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.context.AbsParameterDelegate;
import org.velreren.android.pingback.context.ParameterDelegateForBaseline;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.logger.IPingbackLogger;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;
import org.velreren.context.license.LicenseChecker;

public class PingbackInitHelper {
    /**
     * Used both as the biz key of the manager built here and as the default key set after init.
     */
    public static final String DEFAULT_BIZ_KEY = "base";

    private PingbackInitHelper() {
    }


    /**
     * @deprecated Use {@link #initPingbackManager(Context, AbsParameterDelegate)} instead
     */
    @Deprecated
    public static void initPingbackManager(Context context) {
        // The null delegate is replaced by a ParameterDelegateForBaseline further down.
        initPingbackManager(context, null);
    }

    public static void initPingbackManager(Context context, AbsParameterDelegate delegate) {
        initPingbackManager(context, delegate, DebugLog.isDebug());
    }

    public static void initPingbackManager(Context context, AbsParameterDelegate delegate, boolean debug) {
        initPingbackManager(context, delegate, debug, new BaselinePingbackLogger());
    }

    public static void initPingbackManager(Context context,
                                           AbsParameterDelegate delegate,
                                           boolean debug, IPingbackLogger logger) {
        initPingbackManager(context, delegate, debug, logger, null);
    }

    public static void initPingbackManager(Context context,
                                           AbsParameterDelegate delegate,
                                           boolean debug,
                                           IPingbackLogger logger,
                                           PingbackInterceptor interceptor) {
        // Forwards business exceptions to SimpleExceptionReporter at level 2 under module
        // "analytics", passing prob as the numerator over 100 and printStack to decide whether the
        // stack goes with the throwable.
        IBizExceptionReporter reporter = new IBizExceptionReporter() {
            @Override
            public void report(String tag, String message, Throwable throwable, boolean printStack, int prob) {
                SimpleExceptionReporter.prepare()
                        .setModule("analytics")
                        .setLevel(2)
                        .setTag(tag)
                        .setProportion(prob, 100)
                        .setDetail(message)
                        .setThrowable(throwable, printStack)
                        .report();
            }
        };

        // One instance serves as the default common appender and as the appender for both
        // registered act paths.
        LongyuanActCommonParameter commonParameter = new LongyuanActCommonParameter();

        // Registration happens before the try, so these entries stay in the shared registry even
        // if init later throws.
        PingbackParameterRegistry parameterRegistry = PingbackParameterRegistry.getInstance();
        parameterRegistry.registerDefaultUrl("http://pingback.example/v5/alt/act");
        parameterRegistry.registerDefaultCommonParameterAppender(commonParameter);
        parameterRegistry.registerNetworkSecurityParameterAppender(new NetworkSecurityParameters());
        parameterRegistry.registerCommonParameterAppender("/v5/alt/act", commonParameter);
        parameterRegistry.registerCommonParameterAppender("/v5/mbd/act", commonParameter);

        if (delegate == null) {
            delegate = new ParameterDelegateForBaseline();
        }
        try {
            // Cloud control is turned on but its own requests are turned off, while schema support
            // and QoS monitoring are on; the BaselineInterceptor is always added first.
            PingbackInitializer initializer = new PingbackInitializer(context, DEFAULT_BIZ_KEY, delegate)
                    .setLogger(logger)
                    .setNetworkTypeDelegate(new BaselineNetworkTypeUtils())
                    .setDebugMode(debug)
                    .addInterceptor(new BaselineInterceptor())
                    .setBizExceptionReporter(reporter)
                    .setSchemaSupport(true)
                    .setCloudControl(true)
                    .setCloudControlRequestEnabled(false)
                    .setMonitorQos(true);
            // A caller-supplied interceptor is added after the baseline one, so it comes later in
            // the manager's list.
            if (interceptor != null) {
                initializer.addInterceptor(interceptor);
            }
            initializer.init();
            // Runs only after init, so inside initAndGet the default-key comparison sees whatever
            // default key was set before this call. The global settings, such as the logger, are
            // applied there only if that earlier key already equals "base".
            PingbackManager.setDefaultBizKey(DEFAULT_BIZ_KEY);
            PingbackManager.setSchemaTestMode(false);
        } catch (PingbackRuntimeException e) {
            // A PingbackRuntimeException ends setup quietly and is logged only when a logger was
            // given; with a null logger nothing is recorded.
            if (logger != null) {
                logger.e("EE.PingbackManager", e);
            }
        }
    }

    /**
     * Adapts NetworkTypeUtils to the NetworkTypeDelegate interface that the pingback network
     * utilities call.
     */
    private static class BaselineNetworkTypeUtils implements NetworkTypeDelegate {
        @Override
        public String getNetworkType(Context context) {
            return NetworkTypeUtils.getNetworkTypeCode(context);
        }

        @Override
        public String getWifiMac(Context context) {
            // Returns an empty string unless LicenseChecker reports a license; otherwise returns
            // the network operator name from NetworkTypeUtils.
            if (!LicenseChecker.isLicensed()) return "";
            return NetworkTypeUtils.getNetworkOperatorName(context);
        }

        @Override
        public boolean isNetAvailable(Context context) {
            return NetworkTypeUtils.hasNetworkInfo(context);
        }
    }
}
