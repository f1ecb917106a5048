package com.velreren.qytraffic.net.basenet;

import com.velreren.qytraffic.net.dispatch.RequestDispatcher;

/**
 * Whether the host's network library is there to carry the SDK's requests.
 */
public class BaseNetChecker {
    public static boolean isAvailable() {
        return RequestDispatcher.hasHandler();
    }
}
