package com.velreren.qytraffic.basewrapper;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class OperatorUtil {
    /**
     * Three operators for Mainland China.
     */
    public enum OPERATOR {
        /**
         * UNKNOWN stands for any carrier other than the three below.
         */
        UNKNOWN,         //unknown
        CHINA_MOBILE,    //China Mobile
        CHINA_TELECOM,   //China Telecom
        CHINA_UNICOM     //China Unicom
    }

    /**
     * The operator of the SIM card (its MCC+MNC); UNKNOWN without a SIM or for another carrier.
     */
    public static OPERATOR getOperatorType(Context context) {
        if (context == null) {
            return OPERATOR.UNKNOWN;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? OPERATOR.UNKNOWN : fromSimOperator(manager.getSimOperator());
    }

    /**
     * The operator of the SIM that carries mobile data (on a dual-SIM phone the default data
     * subscription's); the SIM card's operator where the system does not tell it.
     */
    public static OPERATOR getOperatorTypeV2(Context context) {
        if (context == null) {
            return OPERATOR.UNKNOWN;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return OPERATOR.UNKNOWN;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int dataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
            if (dataSubId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                TelephonyManager dataManager = manager.createForSubscriptionId(dataSubId);
                if (dataManager != null) {
                    return fromSimOperator(dataManager.getSimOperator());
                }
            }
        }
        return fromSimOperator(manager.getSimOperator());
    }

    /**
     * China Mobile 46000/46002/46004/46007/46008, China Unicom 46001/46006/46009, China Telecom
     * 46003/46005/46011.
     */
    static OPERATOR fromSimOperator(String simOperator) {
        if (TextUtils.isEmpty(simOperator)) {
            return OPERATOR.UNKNOWN;
        }
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR.CHINA_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR.CHINA_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR.CHINA_TELECOM;
            default:
                return OPERATOR.UNKNOWN;
        }
    }
}
