/*
 * Supplies the fingerprint payment module with toasts, user and client identifiers, and request
 * signing by forwarding each call to PayToast, PayBaseInfoUtils or Md5Tools.
 */
package com.velreren.financesdk.forpay;

import android.content.Context;

import com.iqiyi.finance.fingerprintpay.api.FingerprintPayInfoInterface;
import com.velreren.financesdk.forpay.base.toast.PayToast;
import com.velreren.financesdk.forpay.util.Md5Tools;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;

import java.util.Map;

/**
 * 类说明:指纹支付依赖相关信息获取类
 **/
public class FingerprintForPayImpl implements FingerprintPayInfoInterface {

    @Override
    public void showToast(Context context, String msg) {
        PayToast.showCustomToast(context, msg);
    }

    @Override
    public String getUserAuthCookie() {
        // Each getter returns whatever PayBaseInfoUtils gives at call time, and nothing is cached
        // in this class.
        return PayBaseInfoUtils.getUserAuthCookie();
    }

    @Override
    public String getClientVersion() {
        return PayBaseInfoUtils.getClientVersion();
    }

    @Override
    public String getAgentType() {
        return PayBaseInfoUtils.getAgentType();
    }

    @Override
    public String getPtid() {
        return PayBaseInfoUtils.getPtid();
    }

    @Override
    public String getDfp() {
        return PayBaseInfoUtils.getDfp();
    }

    @Override
    public String getClientCode() {
        return PayBaseInfoUtils.getClientCode();
    }

    @Override
    public String getQiyiId() {
        return PayBaseInfoUtils.getQiyiId();
    }

    @Override
    public String getSign(Map<String, String> params, String key) {
        // Signs the parameter map with the given key through Md5Tools and adds no logic of its
        // own.
        return Md5Tools.md5Signature(params,key);
    }

    @Override
    public String getVersion() {
        // This is a fixed string rather than a value read from PayBaseInfoUtils, unlike
        // getClientVersion.
        return "1.0.0";
    }

}
