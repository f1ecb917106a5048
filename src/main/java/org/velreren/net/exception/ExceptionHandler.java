/*
 * Reports an exception raised while handling a request. When the static crashMode flag is set, it
 * logs the URL, content length and content, then rethrows as a RuntimeException whose message is
 * the URL, or empty for a null request. Otherwise it prints the stack trace only under
 * HttpLog.DEBUG and returns.
 */
package org.velreren.net.exception;

import org.velreren.net.HttpLog;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;

public class ExceptionHandler {
    public static boolean crashMode = false;

    public static void handleException(Request request, NetworkResponse response, Exception e) {
        if (crashMode) {
            StringBuilder errorInfo = new StringBuilder();
            errorInfo.append("Meeting Exception, crash only under debug mode.");
            if (request != null) {
                errorInfo.append("\nurl = ").append(request.getUrl());
            }
            if (response != null) {
                errorInfo.append("\ncontent length = ").append(response.contentLength);
                if (response.stringContent != null) {
                    errorInfo.append("\ncontent = ").append(response.stringContent);
                }
            }

            HttpLog.e(errorInfo.toString());
            throw new RuntimeException(request == null ? "" : request.getUrl(), e);
        } else {
            if (HttpLog.DEBUG) {
                e.printStackTrace();
            }
        }
    }
}
