package com.velreren.financesdk.forpay.base.api;

import com.velreren.financesdk.forpay.base.api.provider.BaseInfoProvider;
import com.velreren.financesdk.forpay.base.api.provider.PingbackInfoProvider;

/**
 * The host's providers, handed to {@link ApiContextHolder#init}.
 */
public class PayApiConfig {
    private BaseInfoProvider baseInfoProvider;
    private PingbackInfoProvider pingbackInfoProvider;

    public void setBaseInfoProvider(BaseInfoProvider baseInfoProvider) {
        this.baseInfoProvider = baseInfoProvider;
    }

    public void setPingbackInfoProvider(PingbackInfoProvider pingbackInfoProvider) {
        this.pingbackInfoProvider = pingbackInfoProvider;
    }

    public BaseInfoProvider getBaseInfoProvider() {
        return baseInfoProvider;
    }

    public PingbackInfoProvider getPingbackInfoProvider() {
        return pingbackInfoProvider;
    }
}
