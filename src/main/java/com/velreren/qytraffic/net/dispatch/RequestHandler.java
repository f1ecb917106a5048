/*
 * Contract that RequestDispatcher delegates to: one call with a URL and extra parameters, one with
 * a raw string.
 */
package com.velreren.qytraffic.net.dispatch;

import java.util.Map;

import com.velreren.qytraffic.net.callback.ResponseCallback;

public interface RequestHandler {
    void sendWithParams(String url, Map<String, String> extraData, ResponseCallback callback);
    void send(String pingbackString, ResponseCallback callback);
}
