/*
 * Sets up the pingback library. It registers the default upload URL and the parameter appenders in
 * the global registry, picks a pingback context, then builds and runs the initializer with a
 * logger, an interceptor and an exception reporter. Registration is done before init runs, and a
 * failing init is only logged.
 */
package com.iqiyi.acg.biz.cartoon.passport.pingback;

import android.content.Context;

import com.iqiyi.passportsdk.AcgPingbackContextBaselineImpl;

import org.velreren.basecore.exception.SimpleExceptionReporter;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.PingbackInitializer;
import org.velreren.android.pingback.PingbackParameterRegistry;
import org.velreren.android.pingback.baseline.interceptor.BaselineInterceptor;
import org.velreren.android.pingback.baseline.logger.BaselinePingbackLogger;
import org.velreren.android.pingback.baseline.params.NetworkSecurityParameters;
import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.context.PingbackContext;

public class PingbackInitHelper {

    /**
     * Delegates with a null context, which makes the other overload use
     * AcgPingbackContextBaselineImpl.
     */
    public static void initPingbackManager(Context context) {
        initPingbackManager(context, null);
    }

    public static void initPingbackManager(Context context, PingbackContext pingbackContext) {

        // Routes library errors to the app's exception reporter under module analytics at level 2;
        // the percentage becomes a proportion out of 100, so 5 is passed on as 5 of 100.
        IBizExceptionReporter bizExceptionReporter = new IBizExceptionReporter() {
            @Override
            public void report(String tag, String message, Throwable t, boolean existAppRunning, int percentage) {
                SimpleExceptionReporter.prepare()
                        .setModule("analytics")
                        .setLevel(2)
                        .setTag(tag)
                        .setProportion(percentage, 100)
                        .setDetail(message)
                        .setThrowable(t, existAppRunning)
                        .report();
            }
        };

        // One appender instance serves as the default and for the two act paths, so all of them
        // get the same common fields.
        LongyuanActCommonParameter mCommonParameter = new LongyuanActCommonParameter();
        PingbackParameterRegistry registry = PingbackParameterRegistry.getInstance();
        registry.registerDefaultUrl("http://stats.example/v5/alt/act");
        registry.registerDefaultCommonParameterAppender(mCommonParameter);
        registry.registerNetworkSecurityParameterAppender(new NetworkSecurityParameters());
        registry.registerCommonParameterAppender("/v5/alt/act", mCommonParameter);
        registry.registerCommonParameterAppender("/v5/mbd/act", mCommonParameter);


        PingbackContext pbContext;
        // A context supplied by the caller takes precedence over the baseline one.
        if (pingbackContext == null) {
            pbContext = new AcgPingbackContextBaselineImpl();
        } else {
            pbContext = pingbackContext;
        }
        // An exception from init is logged and not rethrown, so app startup goes on without it.
        try {
            new PingbackInitializer(context)
                    .setPingbackContext(pbContext)
                    .setLogger(new BaselinePingbackLogger())
                    .setDebugMode(DebugLog.isDebug())
                    .addInterceptor(new BaselineInterceptor())
                    .setBizExceptionReporter(bizExceptionReporter)
                    .setMonitorQos(false)
                    .init();
        } catch (Exception e) {
            DebugLog.e("PingbackInitHelper", e);
        }

    }
}
