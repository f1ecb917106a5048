package com.iqiyi.payment.sdkbridge;

import com.velreren.financesdk.forpay.base.api.provider.PingbackInfoProvider;

/**
 * Supplies pingback identity fields to the SDK by reading PingbackInfo on every call. Values,
 * nulls included, pass through unchanged.
 */
public class BasePayInfoAdapter implements PingbackInfoProvider {

    @Override
    public String getUserId() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfo.getUserId();
    }

    @Override
    public String getDeviceId() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfo.getDeviceId();
    }

    @Override
    public String getHu() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfo.getHu();
    }

    @Override
    public String getKey() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfo.getKey();
    }

    @Override
    public String getMode() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfo.getMode();
    }

    @Override
    public String getP1() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfo.getP1();
    }
}
