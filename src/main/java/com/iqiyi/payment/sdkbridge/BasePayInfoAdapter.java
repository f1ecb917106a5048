package com.iqiyi.payment.sdkbridge;

import com.velreren.financesdk.forpay.base.api.provider.PingbackInfoProvider;

/**
 * Supplies pingback identity fields to the SDK by reading PingbackInfoUtils (user id: ApiConfig, device id: DeviceIdProvider) on every call. Values,
 * nulls included, pass through unchanged.
 */
public class BasePayInfoAdapter implements PingbackInfoProvider {

    @Override
    public String getUserId() {
        return com.iqiyi.basepay.api.infoAux.ApiConfig.getUserId();
    }

    @Override
    public String getDeviceId() {
        return com.iqiyi.basepay.api.infoAux.DeviceIdProvider.getDeviceId();
    }

    @Override
    public String getHu() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfoUtils.getHu();
    }

    @Override
    public String getKey() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfoUtils.getKey();
    }

    @Override
    public String getMode() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfoUtils.getMode();
    }

    @Override
    public String getP1() {
        return com.iqiyi.basepay.api.infoAux.PingbackInfoUtils.getP1();
    }
}
