package com.velreren.financesdk.forpay.base.api;

import android.content.Context;

import com.velreren.financesdk.forpay.base.api.provider.BaseInfoProvider;
import com.velreren.financesdk.forpay.base.api.provider.PingbackInfoProvider;

/**
 * Holds the application context and the host's providers that the finance pages read; set by
 * the host's {@link #init} (pay's SdkInitializer).
 */
public class ApiContextHolder {
    private static final ApiContextHolder INSTANCE = new ApiContextHolder();

    public Context appContext;
    private BaseInfoProvider baseInfoProvider;
    private PingbackInfoProvider pingbackInfoProvider;

    public static ApiContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, PayApiConfig config) {
        appContext = context.getApplicationContext();
        baseInfoProvider = config.getBaseInfoProvider();
        pingbackInfoProvider = config.getPingbackInfoProvider();
    }

    public BaseInfoProvider getBaseInfoProvider() {
        return baseInfoProvider;
    }

    public PingbackInfoProvider getPingbackInfoProvider() {
        return pingbackInfoProvider;
    }
}
