package com.velreren.qyreact.baseline.services;

import android.content.Context;

import com.velreren.qyreact.baseline.AbsBaseLineBridge;

/**
 * The container's calls into the app that need a context.
 */
public class BaseLineService {

    private BaseLineService() {
    }

    /**
     * The application's context behind a screen's or a plug-in's context (the bundle folders are
     * the app's, whichever screen asks).
     */
    public static Context getOriginalContext(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

    public static void flushCupidPingback(Context context) {
        AbsBaseLineBridge bridge = SimpleService.getBridge();
        if (bridge != null) {
            bridge.flushCupidPingback(context);
        }
    }
}
