/*
 * Classifies a network failure of unknown type as an HttpAdapterException, another Exception, a
 * String or anything else. handleNetError records the failure on RequestTracer and reports a login
 * failure for the tag. logNetError instead sends an SMS-quality report built from the same cases.
 */
package com.iqiyi.psdk.base.utils;

import com.velreren.net.adapter.HttpAdapterException;

public class NetErrorHandler {
    public static void handleNetError(String tag, Object errorInfo, String message) {
        RequestTracer tracer = RequestTracer.getInstance();
        if (errorInfo instanceof HttpAdapterException) {
            HttpAdapterException exception = (HttpAdapterException)errorInfo;
            // Only a non-zero errno is recorded as the code; with errno 0 the object continues to
            // the checks below.
            if (exception.errno != 0) {
                tracer.recordRequest(String.valueOf(exception.errno), exception.stringContent, message);
                LoginStatistics.reportLoginFailure(tag);
                return;
            }
        }
        if (errorInfo instanceof Exception) {
            Exception exception = (Exception)errorInfo;
            tracer.recordRequest("NET001", StringUtils2.getErrorMessage(errorInfo), message);
            LoginStatistics.reportLoginFailure(tag);
            return;
        }
        if (errorInfo instanceof String) {
            tracer.recordRequest("NET001", (String)errorInfo, message);
            LoginStatistics.reportLoginFailure(tag);
            return;
        }
        {
            // Reached for null or any other type, recorded with code "-1".
            tracer.recordRequest("-1", "networkError", message);
            LoginStatistics.reportLoginFailure(tag);
        }
    }

    public static void logNetError(String api, Object error) {
        if (error instanceof HttpAdapterException) {
            HttpAdapterException err = (HttpAdapterException)error;
            // Uses statusCode, not errno as in handleNetError, together with the response body.
            LoginStatistics.reportSmsQuality(api, String.valueOf(err.statusCode), err.stringContent);
        }
        else if (error instanceof Exception) {
            Exception err = (Exception)error;
            // The exception message is the code and its toString is the detail.
            LoginStatistics.reportSmsQuality(api, err.getMessage(), String.valueOf(error));
        }
        else if (error instanceof String) {
            String text = (String)error;
            LoginStatistics.reportSmsQuality(api, text, text);
        }
        else {
            LoginStatistics.reportSmsQuality(api, "-1", "networkError");
        }
    }
}
