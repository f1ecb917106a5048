/*
 * Static accessors for the string values used in pingback reporting, each read from the pingback
 * interface held by the QYPayManager instance. Every method null-checks that interface and
 * forwards when it is present. Otherwise it logs an error naming the method under the
 * PayPingbackInfoUtils tag and returns an empty string.
 */
package com.iqiyi.basepay.api.utils;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayPingbackInfoUtils {

    /**
     * 获取秘钥 master_sign
     */
    public static String getKey() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getKey();
        } else {
            DbLog.e("PayPingbackInfoUtils", "getKey failed");
            // The missing-key case shows only through this log line and the empty return.
            return "";
        }
    }

    /**
     * 获取iqid
     */
    public static String getQiyiIdV2() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getQiyiIdV2();
        } else {
            DbLog.e("PayPingbackInfoUtils", "getQiyiIdV2 failed");
            // getQiyiIdV2 and getIqid are separate calls on the interface; this class does not
            // relate their values.
            return "";
        }
    }

    /**
     * 获取 p1
     */
    public static String getP1() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getP1();
        } else {
            DbLog.e("PayPingbackInfoUtils", "getP1 failed");
            return "";
        }
    }

    /**
     * 获取 de
     *
     * @return
     */
    public static String getDe() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getDe();
        } else {
            DbLog.e("PayPingbackInfoUtils", "getDe failed");
            // As with every getter here, nothing is thrown when the interface is missing; an empty
            // string comes back instead.
            return "";
        }
    }

    /**
     * 获取 mode
     *
     * @return
     */
    public static String getMode() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getMode();
        } else {
            DbLog.e("PayPingbackInfoUtils", "getMode failed");
            return "";
        }
    }

    /**
     * 获取 hu
     *
     * @return
     */
    public static String getHu() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getHu();
        } else {
            DbLog.e("PayPingbackInfoUtils", "getHu failed");
            // The log message carries the method name, which tells apart which pingback field fell
            // back.
            return "";
        }
    }

    /**
     * 获取 iqid
     *
     * @return
     */
    public static String getIqid() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getIqid();
        } else {
            DbLog.e("PayPingbackInfoUtils", "getIqid failed");
            return "";
        }
    }

    /**
     * 获取 bqid
     *
     * @return
     */
    public static String getBIqid() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getBIqid();
        } else {
            DbLog.e("PayPingbackInfoUtils", "getBIqid failed");
            // The value from getBIqid is passed through unchanged when the interface exists.
            return "";
        }
    }
}
