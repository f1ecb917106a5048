/*
 * Forwards pingback field lookups to the host's pingback interface, which is read once from the
 * QYFinanceInjectionImp singleton at class initialisation. When that interface is null, each
 * getter logs its own name as the failed call and returns "". The cached reference is never
 * refreshed, so injection must happen before this class is first used.
 */
package com.velreren.financesdk.forpay.util;

import com.velreren.financesdk.forpay.base.api.QYFinanceInjectionImp;
import com.velreren.financesdk.forpay.base.api.interfaces.IQYPayPingbackInterfaceForPay;
import com.iqiyi.basepay.log.DbLog;

public class PayPingbackInfoUtils {
    private static IQYPayPingbackInterfaceForPay iqyPayPingbackInterface = QYFinanceInjectionImp.getInstance().getIQYPayPingbackInterface();

    public static String getKey() {
        // A non-null interface's result is returned unchanged, null included; only a missing
        // interface produces "".
        if (null != iqyPayPingbackInterface) return iqyPayPingbackInterface.getKey();
        DbLog.e("PayPingbackInfoUtils", "getKey failed");
        return "";
    }

    public static String getQiyiIdV2() {
        if (null != iqyPayPingbackInterface) return iqyPayPingbackInterface.getQiyiIdV2();
        DbLog.e("PayPingbackInfoUtils", "getQiyiIdV2 failed");
        return "";
    }

    public static String getP1() {
        if (null != iqyPayPingbackInterface) return iqyPayPingbackInterface.getP1();
        DbLog.e("PayPingbackInfoUtils", "getP1 failed");
        return "";
    }

    public static String getDe() {
        if (null != iqyPayPingbackInterface) return iqyPayPingbackInterface.getDe();
        DbLog.e("PayPingbackInfoUtils", "getDe failed");
        return "";
    }

    public static String getMode() {
        if (null != iqyPayPingbackInterface) return iqyPayPingbackInterface.getMode();
        DbLog.e("PayPingbackInfoUtils", "getMode failed");
        return "";
    }

    public static String getHu() {
        if (null != iqyPayPingbackInterface) return iqyPayPingbackInterface.getHu();
        DbLog.e("PayPingbackInfoUtils", "getHu failed");
        return "";
    }
}
