package com.iqiyi.hcim.core.im;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The IM connection SDK: its settings and context (init), and the worker its requests run on. */
public enum HCSDK {
    INSTANCE;

    private volatile HCConfig config = new HCConfig();
    private volatile Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HCSDK getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, HCConfig config) {
        INSTANCE.context = context == null ? null : context.getApplicationContext();
        if (config != null) {
            INSTANCE.config = config;
        }
    }

    /** The push's start on the IM's connection, which it shares: the same settings and context. */
    public void initPush(Context context, HCConfig config) {
        init(context, config);
    }

    public HCConfig getConfig() {
        return config;
    }

    public Context getSDKContext() {
        return context;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
