package com.velreren.qyreact.baseline.services;

import com.velreren.qyreact.baseline.AbsBaseLineBridge;

/**
 * Holds the app's bridge (set once at start) for the container and its modules.
 */
public class SimpleService {
    private static volatile AbsBaseLineBridge sBridge;

    private SimpleService() {
    }

    public static void init(AbsBaseLineBridge bridge) {
        sBridge = bridge;
    }

    /** Null until the app has called init. */
    public static AbsBaseLineBridge getBridge() {
        return sBridge;
    }
}
