package com.velreren.qytraffic.baseimpl;

import android.util.Log;

import com.iqiyi.acg.runtime.baseutils.L;
import com.velreren.qytraffic.operator.FlowLog;

/**
 * The traffic SDK's log written through the app's own log (L).
 */
public class BaseLibLogImpl implements FlowLog.LogPrinter {
    public static void register() {
        FlowLog.setPrinter(new BaseLibLogImpl());
    }

    @Override
    public void print(int priority, String tag, String message) {
        if (priority >= Log.WARN) {
            L.w(tag, message);
        } else if (priority == Log.INFO) {
            L.i(tag, message);
        } else {
            L.d(tag, message);
        }
    }
}
