package com.velreren.qytraffic.operator;

import android.content.Context;

import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.directflow.SettingFlowManager;
import com.velreren.qytraffic.unicom.status.NewCardOrderManager;

/**
 * The start-up work of the SDK on its worker thread: it loads the cached order states and asks
 * the carriers for the current ones ("APP_LAUNCH").
 */
public class TrafficInitializer {
    public static void init() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        NewCardOrderManager.getInstance().loadStatus(context);
        SettingFlowManager.requestOperatorOnLaunch(context, "APP_LAUNCH");
    }
}
