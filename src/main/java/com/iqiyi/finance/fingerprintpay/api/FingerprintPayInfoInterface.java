/*
 * Hooks the host supplies to the fingerprint-pay module for toasts, login identity, client and
 * version fields, and request signing. FingerprintPayInfoUtils forwards to one registered
 * implementation.
 */
package com.iqiyi.finance.fingerprintpay.api;

import android.content.Context;

import java.util.Map;

public interface FingerprintPayInfoInterface {

    void showToast(Context context, String content);

    /**
     * 当前登录的UserAuthCookie
     */
    String getUserAuthCookie();

    /**
     * 业务线类型
     */
    String getAgentType();

    String getPtid();

    /**
     * 当前登录用户的qiyiid
     */
    String getQiyiId();

    /**
     * 获取版本号
     */
    String getVersion();

    /**
     * 签名
     */
    String getSign(Map<String, String> map, String url);

    /**
     * FingerprintPayInfoUtils exposes this value as getPlatform.
     */
    String getClientCode();

    String getClientVersion();

    String getDfp();
}
