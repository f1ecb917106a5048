package com.velreren.qytraffic.operator;

import android.content.Context;

import com.velreren.qytraffic.directflow.FlowConfig;

/**
 * The least time (ms) between two operator requests: the configured request interval (minutes).
 */
public class IntervalConfig {
    public static long getRequestInterval(Context context) {
        return FlowConfig.getRequestInterval(context) * 60000L;
    }
}
