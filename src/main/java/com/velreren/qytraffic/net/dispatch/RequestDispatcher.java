/*
 * Routes send requests to one process-wide RequestHandler kept in a static field. setHandler must
 * run first: until a handler is set, both send methods return silently and the callback is never
 * invoked.
 */
package com.velreren.qytraffic.net.dispatch;

import java.util.Map;

import com.velreren.qytraffic.net.callback.ResponseCallback;

public final class RequestDispatcher {

    private static RequestHandler handler;

    // by calling this method before using send/sendWithParams
    public static void setHandler(RequestHandler requestHandler) {
        // A later call replaces the current handler; passing null turns sending off again.
        handler = requestHandler;
    }

    public static boolean hasHandler() {
        return handler != null;
    }

    public static void sendWithParams(String url, Map<String, String> extraData, ResponseCallback callback) {
        if (handler != null) {
            handler.sendWithParams(url, extraData, callback);
        }
    }

    public static void send(String pingbackString, ResponseCallback callback) {
        if (handler != null) {
            handler.send(pingbackString, callback);
        }
    }
}
