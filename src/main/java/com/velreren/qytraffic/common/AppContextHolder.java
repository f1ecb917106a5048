package com.velreren.qytraffic.common;

import android.content.Context;

import com.velreren.qytraffic.directflow.FlowConfig;
import com.velreren.qytraffic.directflow.bean.TrafficLeftInfo;
import com.velreren.qytraffic.operator.OperatorHelper;

/**
 * Process-wide state of the traffic SDK: the context it runs with, and what the carriers' order
 * queries learnt (the user's fake ids, the card number, the pseudo codes, what traffic is left).
 */
public class AppContextHolder {
    private static volatile Context context;
    private static volatile String processName;
    private static volatile String userId = "";
    private static volatile TrafficLeftInfo trafficLeftInfo;
    private static volatile String cmccFakeId = "";
    private static volatile String ctccFakeId = "";
    private static volatile String cuccFakeId = "";
    private static volatile String cardNumber = "";
    private static volatile String cmccPseudoCode = "";
    private static volatile String unicomPseudoCode = "";

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        Context ctx = context;
        return ctx == null ? null : ctx.getApplicationContext();
    }

    public static void setProcessName(String name) {
        processName = name;
    }

    public static String getProcessName() {
        return processName;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public static TrafficLeftInfo getTrafficLeftInfo() {
        return trafficLeftInfo;
    }

    public static void setTrafficLeftInfo(TrafficLeftInfo info) {
        trafficLeftInfo = info;
    }

    public static String getCmccFakeId() {
        return cmccFakeId;
    }

    public static void setCmccFakeId(String id) {
        cmccFakeId = id == null ? "" : id;
    }

    public static String getCtccFakeId() {
        return ctccFakeId;
    }

    public static void setCtccFakeId(String id) {
        ctccFakeId = id == null ? "" : id;
    }

    public static String getCuccFakeId() {
        return cuccFakeId;
    }

    public static void setCuccFakeId(String id) {
        cuccFakeId = id == null ? "" : id;
    }

    public static String getCardNumber() {
        return cardNumber;
    }

    public static void setCardNumber(String number) {
        cardNumber = number == null ? "" : number;
    }

    public static String getCmccPseudoCode() {
        return cmccPseudoCode;
    }

    public static void setCmccPseudoCode(String code) {
        cmccPseudoCode = code == null ? "" : code;
    }

    public static String getUnicomPseudoCode() {
        return unicomPseudoCode;
    }

    public static void setUnicomPseudoCode(String code) {
        unicomPseudoCode = code == null ? "" : code;
    }

    /** Whether the free-data switch of the carrier ("cmcc", "ctcc", "cucc") is on. */
    public static boolean isOperatorEnabled(String operator) {
        return FlowConfig.isOperatorSwitchOn(operator);
    }

    /** Whether the SIM's carrier is the one named ("cmcc", "ctcc", "cucc"). */
    public static boolean isOperatorMatch(String operator) {
        switch (OperatorHelper.getOperator(context)) {
            case CHINA_MOBILE:
                return "cmcc".equals(operator);
            case CHINA_TELECOM:
                return "ctcc".equals(operator);
            case CHINA_UNICOM:
                return "cucc".equals(operator);
            default:
                return false;
        }
    }
}
