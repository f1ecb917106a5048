package com.velreren.qytraffic.operator;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.SharedPrefUtil;
import com.velreren.qytraffic.common.AppContextHolder;

/**
 * When each carrier's order was last asked for on a SIM change (1 mobile, 2 unicom, 3 telecom),
 * kept in the SDK's preferences; 0 when never.
 */
public class SimRequestTimeStore {
    private static final String FILE = "qy_traffic_plugin_sp";

    public static long getLastRequestTime(int operator) {
        Context context = AppContextHolder.getContext();
        return SharedPrefUtil.getLong(context, "sim_request_time_" + operator, 0L, FILE);
    }

    public static void saveRequestTime(int operator) {
        Context context = AppContextHolder.getContext();
        SharedPrefUtil.putLong(context, "sim_request_time_" + operator, System.currentTimeMillis(), FILE);
    }
}
