package com.velreren.qytraffic.directflow;

import android.content.Context;

import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.operator.NetworkUtil2;
import com.velreren.qytraffic.operator.OperatorHelper;

/**
 * Whether to offer the free-data order entry: on the mobile network of a known carrier whose
 * switch is on, to a user who has no free-data plan yet.
 */
public class OrderEntryUtil {
    public static boolean shouldShowOrderEntry(Context context) {
        if (context == null || !NetworkUtil2.isMobileNetwork(context)) {
            return false;
        }
        String operator;
        switch (OperatorHelper.getOperator(context)) {
            case CHINA_MOBILE:
                operator = "cmcc";
                break;
            case CHINA_TELECOM:
                operator = "ctcc";
                break;
            case CHINA_UNICOM:
                operator = "cucc";
                break;
            default:
                return false;
        }
        return AppContextHolder.isOperatorEnabled(operator) && !DirectFlowUtil.isDirectFlowAvailable(context);
    }
}
