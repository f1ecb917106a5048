/*
 * Static facade over one registered FingerprintPayInfoInterface. Each getter forwards to that
 * implementation, or returns a default when none is set. Register it with setInfoInterfaceImpl
 * before relying on real values.
 */
package com.iqiyi.finance.fingerprintpay.api;

import java.util.Map;

public class FingerprintPayInfoUtils {

    private static FingerprintPayInfoInterface infoInterfaceImpl;

    /**
     * A later call replaces the earlier implementation; passing null brings back the defaults.
     */
    public static void setInfoInterfaceImpl(FingerprintPayInfoInterface impl) {
        infoInterfaceImpl = impl;
    }

    public static String getUserAuthCookie() {
        // Gives an empty string, not null, when no implementation is registered; a registered
        // implementation's own null passes through unchanged.
        return infoInterfaceImpl != null ? infoInterfaceImpl.getUserAuthCookie() : "";
    }

    public static String getAgentType() {
        return infoInterfaceImpl != null ? infoInterfaceImpl.getAgentType() : "";
    }

    public static String getPtid() {
        return infoInterfaceImpl != null ? infoInterfaceImpl.getPtid() : "";
    }

    public static String getQiyiId() {
        return infoInterfaceImpl != null ? infoInterfaceImpl.getQiyiId() : "";
    }

    public static String getVersion() {
        // Only the version falls back to "1.0.0" instead of an empty string.
        return infoInterfaceImpl != null ? infoInterfaceImpl.getVersion() : "1.0.0";
    }

    public static String getSign(Map<String, String> map, String url) {
        // Without an implementation the signature is empty, whatever map and url are passed.
        return infoInterfaceImpl != null ? infoInterfaceImpl.getSign(map, url) : "";
    }

    public static String getPlatform() {
        // Named platform here, but the value comes from getClientCode.
        return infoInterfaceImpl != null ? infoInterfaceImpl.getClientCode() : "";
    }

    public static String getClientVersion() {
        return infoInterfaceImpl != null ? infoInterfaceImpl.getClientVersion() : "";
    }

    public static String getDfp() {
        return infoInterfaceImpl != null ? infoInterfaceImpl.getDfp() : "";
    }
}
