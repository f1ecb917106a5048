package com.velreren.qytraffic.directflow;

import android.content.Context;

import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.operator.OperatorHelper;

/**
 * Writes the SDK's state at a moment (its start, ...) to the diagnostic log file: the carrier,
 * whether free data is in force and the debug summary.
 */
public class TrafficReporter {
    public static void report(Context context, String from) {
        if (context == null) {
            return;
        }
        RecLog.writeLog("report#" + from + " operator:" + OperatorHelper.getOperatorName(context)
                + " directFlow:" + DirectFlowUtil.isDirectFlowAvailable(context),
                DirectFlowUtil.getDebugInfo(context, from));
    }
}
