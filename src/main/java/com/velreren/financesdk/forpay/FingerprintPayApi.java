/*
 * Fulfils the fingerprint-pay provider contract by delegating identity, device and client values
 * to DeviceInfo and request signing to SignUtil. It holds no state of its own, so each call
 * returns whatever DeviceInfo gives at that moment.
 */
package com.velreren.financesdk.forpay;

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayProvider;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.SignUtil;

import java.util.Map;

public class FingerprintPayApi implements FingerprintPayProvider {

    @Override
    public String getAppId() {
        return DeviceInfo.getAppId();
    }

    @Override
    public String getSecretKey() {
        return DeviceInfo.getSecretKey();
    }

    @Override
    public String sign(Map<String, String> treeParams, String secret) {
        return SignUtil.sign(treeParams, secret);
    }

    @Override
    public String getVersion() {
        // The only value fixed here rather than read from DeviceInfo.
        return "1.0.0";
    }

    @Override
    public String getAgentType() {
        return DeviceInfo.getAgentType();
    }

    @Override
    public String getClientVersion() {
        return DeviceInfo.getClientVersion();
    }

    @Override
    public String getPtid() {
        return DeviceInfo.getPtid();
    }

    @Override
    public String getDfp() {
        return DeviceInfo.getDfp();
    }

    @Override
    public String getQiyiId() {
        return DeviceInfo.getQiyiId();
    }
}
