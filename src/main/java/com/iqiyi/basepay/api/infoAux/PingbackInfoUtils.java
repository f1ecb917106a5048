/*
 * Static accessors for pingback values, each forwarding to the pingback provider held by
 * PayManager. Every method fetches the provider twice, once to test it and once to call it. When
 * it is unset, the first lookup triggers SdkBootstrap.init, and a provider filled in by that task
 * is used. If the provider is still missing, the method logs a debug line under the tag
 * PayPingbackInfoUtils and returns an empty string.
 */
package com.iqiyi.basepay.api.infoAux;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.log.Log2;

public class PingbackInfoUtils {

    /**
     * Returns the provider's getToken value; the provider has no method named after this one.
     */
    public static String getBIqid() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getToken();
        }
        Log2.logDebug("PayPingbackInfoUtils", "getBIqid failed");
        return "";
    }

    /**
     * Returns the provider's getVersion value.
     */
    public static String getDe() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getVersion();
        }
        Log2.logDebug("PayPingbackInfoUtils", "getDe failed");
        return "";
    }



    public static String getHu() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getHu();
        }
        Log2.logDebug("PayPingbackInfoUtils", "getHu failed");
        return "";
    }

    public static String getKey() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getKey();
        }
        Log2.logDebug("PayPingbackInfoUtils", "getKey failed");
        return "";
    }

    public static String getMode() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getMode();
        }
        Log2.logDebug("PayPingbackInfoUtils", "getMode failed");
        return "";
    }

    public static String getP1() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getP1();
        }
        Log2.logDebug("PayPingbackInfoUtils", "getP1 failed");
        return "";
    }

    public static String getSid() {
        if (PayManager.getInstance().getPingbackProvider() != null) {
            return PayManager.getInstance().getPingbackProvider().getSid();
        }
        Log2.logDebug("PayPingbackInfoUtils", "getSid failed");
        return "";
    }

}
