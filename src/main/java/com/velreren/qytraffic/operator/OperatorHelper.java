/*
 * Works out the device's mobile operator as an OPERATOR value and turns it into an id, an internal
 * name or a localized display name. getOperator tries three sources in order: a device property
 * read through DeviceProperties, the id stored via NetworkUtil3.readOperatorId, and, only when no
 * id is stored, the IMSI prefix from PrivacyApi. The IMSI result and whether it was tried are kept
 * in static fields shared by every caller for the life of the process. While the result is still
 * UNKNOWN, it asks SettingFlowManager to fetch the operator, repeating on later calls until that
 * request returns true.
 */
package com.velreren.qytraffic.operator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.qytraffic.R;
import com.velreren.qytraffic.core.BaseFlowHelper;
import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.directflow.DirectFlowUtil;
import com.velreren.qytraffic.directflow.SettingFlowManager;

public class OperatorHelper extends BaseFlowHelper {
    /**
     * Operator found from the IMSI; stays UNKNOWN until a prefix has matched.
     */
    private static OPERATOR cachedOperator = OPERATOR.UNKNOWN;
    /**
     * Set before the permission check, so the IMSI is tried at most once per process, even if
     * permission was missing at that moment.
     */
    private static boolean imsiChecked = false;
    /**
     * Becomes true once SettingFlowManager accepts the fetch request, which stops getOperator from
     * sending it again.
     */
    private static boolean onlyGetOperator = false;

    public static int getOperatorId(final Context context) {
        if (context == null) {
            return -1;
        }
        // Stays -1 for UNKNOWN and any other operator; ids 1 to 3 also select the display strings
        // in getOperatorDisplayName.
        int operatorId = -1;
        final OPERATOR operator = getOperator(context);
        switch (operator) {
            case CHINA_MOBILE:
                operatorId = 1;
                break;
            case CHINA_TELECOM:
                operatorId = 2;
                break;
            case CHINA_UNICOM:
                operatorId = 3;
                break;
            default:
                break;
        }
        if (FlowLog.isDebug()) {
            FlowLog.log("SettingFlow", "OPERATOR:", operator);
        }
        return operatorId;
    }

    public static OPERATOR getOperatorOrUnknown(Context context){
        // When direct flow is unavailable the operator is not looked up at all, so no fetch
        // request is sent either.
        if (DirectFlowUtil.isDirectFlowAvailable(context)){
            return getOperator(context);
        }
        return OPERATOR.UNKNOWN;
    }

    public static String getOperatorName(final Context context) {
        if (context == null) {
            return "";
        }
        final OPERATOR operator = getOperator(context);
        switch (operator) {
            case CHINA_MOBILE:
                return "china mobile";
            case CHINA_TELECOM:
                return "china telecom";
            case CHINA_UNICOM:
                return "china uinicom";
            default:
                return "unknown";
        }
    }

    public static String getOperatorDisplayName(Context context) {
        if (context == null) {
            return "";
        }
        // Goes through the numeric id, so an operator without an id of 1 to 3 yields an empty
        // string.
        int operatorId = getOperatorId(context);
        switch (operatorId) {
            case 1:
                return context.getResources().getString(R.string.player_flow_operater_china_mobile);
            case 2:
                return context.getResources().getString(R.string.player_flow_operater_china_telecom);
            case 3:
                return context.getResources().getString(R.string.player_flow_operater_china_unicom);
            default:
                return "";
        }
    }

    public static OPERATOR getOperator(final Context context) {
        if (context == null) {
            return OPERATOR.UNKNOWN;
        }
        // A null result means the property gave no answer, which differs from UNKNOWN and lets the
        // stored id be tried next.
        OPERATOR operator = getOperatorFromProperty();
        if (operator != null) {
            return operator;
        }

        operator = OPERATOR.UNKNOWN;
        try {
            final int operatorId = NetworkUtil3.readOperatorId(context);
            if (FlowLog.isDebug()) {
                FlowLog.log("SettingFlow", "getOperatorType##operator_id:", operatorId, " ", cachedOperator);
            }
            if (operatorId == 1) {
                operator = OPERATOR.CHINA_UNICOM;
            } else if (operatorId == 2) {
                operator = OPERATOR.CHINA_MOBILE;
            } else if (operatorId == 3) {
                operator = OPERATOR.CHINA_TELECOM;
            } else if (operatorId == -1) {
                operator = getOperatorFromImsi(context);
            }
        } catch (IllegalArgumentException | SecurityException e) {
            ExceptionReporter.report(e);
        }

        // The request is repeated on every UNKNOWN result until one call returns true.
        if (operator == OPERATOR.UNKNOWN && !onlyGetOperator) {
            onlyGetOperator = SettingFlowManager.requestOperatorOnLaunch(context, "ONLY_GET_OPERATOR");
        }

        return operator;
    }

    private static OPERATOR getOperatorFromImsi(Context context) {
        // After the first attempt this returns the cached value, which may still be UNKNOWN.
        if (imsiChecked) {
            return cachedOperator;
        }
        imsiChecked = true;
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (cachedOperator != OPERATOR.UNKNOWN) {
                return cachedOperator;
            }
            String imsi = PrivacyApi.getPhSubId(context);
            if (FlowLog.isDebug()) {
                FlowLog.log("SettingFlow", "GetPhoneNumberBySelf: " + imsi);
            }
            // Prefixes are tested in turn, so a later group that also matched would replace an
            // earlier one; with no match the cached value stays UNKNOWN.
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                    FlowLog.log("SettingFlow", "get operator from imsi.(unicom)");
                    cachedOperator = OPERATOR.CHINA_UNICOM;
                }
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                    FlowLog.log("SettingFlow", "get operator from imsi.(mobile)");
                    cachedOperator = OPERATOR.CHINA_MOBILE;

                }
                if (imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("46005")) {
                    FlowLog.log("SettingFlow", "get operator from imsi.(telecom)");
                    cachedOperator = OPERATOR.CHINA_TELECOM;
                }
                // Returns the cached value, which is UNKNOWN when the IMSI matched no listed
                // prefix.
                return cachedOperator;
            }
        }
        // Reached when permission is missing or the IMSI is empty; nothing is cached, and
        // imsiChecked prevents a retry.
        return OPERATOR.UNKNOWN;
    }

    private static OPERATOR getOperatorFromProperty(){
        String prop = DeviceProperties.getOperatorCode();
        // Matching is exact and case-sensitive; any other value falls through and returns null.
        if (!TextUtils.isEmpty(prop)){
            switch (prop){
                case "ctcc" :
                    return OPERATOR.CHINA_TELECOM;
                case "cmcc" :
                    return OPERATOR.CHINA_MOBILE;
                case "cucc" :
                    return OPERATOR.CHINA_UNICOM;
            }
        }
        return null;
    }
}
