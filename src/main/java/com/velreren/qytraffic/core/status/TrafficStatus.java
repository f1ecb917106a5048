package com.velreren.qytraffic.core.status;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.directflow.DirectFlowUtil;
import com.velreren.qytraffic.directflow.FlowConfig;
import com.velreren.qytraffic.operator.NetworkUtil2;
import com.velreren.qytraffic.operator.NetworkUtil3;

/**
 * What the app asks about free data: whether the SDK is on, whether the current playing is free
 * (a plan in force on the mobile network), and the parameters its order page is opened with.
 */
public class TrafficStatus {
    public static boolean isTrafficEnabled() {
        Context context = AppContextHolder.getContext();
        return context != null && NetworkUtil3.isTrafficSdkEnabled(context) && FlowConfig.isRequestEnabled();
    }

    public static boolean isFreeFlowEffective() {
        Context context = AppContextHolder.getContext();
        return NetworkUtil2.isMobileNetwork(context) && DirectFlowUtil.isDirectFlowValidActually(context);
    }

    /** "operator=<id>&fakeId=<id>&from=<from>" for the order page; from may be empty. */
    public static String getClickParam(String from) {
        Context context = AppContextHolder.getContext();
        StringBuilder sb = new StringBuilder("operator=").append(DirectFlowUtil.getOperator(context));
        sb.append("&fakeId=").append(NetworkUtil3.urlEncode(DirectFlowUtil.getFakeId(context)));
        if (!TextUtils.isEmpty(from)) {
            sb.append("&from=").append(NetworkUtil3.urlEncode(from));
        }
        return sb.toString();
    }
}
