package com.velreren.qyreact.exception;

import com.velreren.qyreact.baseline.AbsBaseLineBridge;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.modules.NetWorkHelper;
import com.velreren.qyreact.utils.QYReactLog;

import java.util.Map;

import org.velreren.net.Request;

/**
 * Reports the React container's failures: always to the log, and those that are faults of the
 * app (not of the network) to the crash reporter through the host's bridge.
 */
public class ReactExceptionUtil {

    private ReactExceptionUtil() {
    }

    /**
     * @param type     what failed, e.g. "react_so_load_fail"
     * @param detail   what it failed on (biz id, network ...), may be empty
     * @param toBridge whether the host's bridge reports it as an exception of the app
     */
    public static void report(String type, String detail, Throwable throwable, boolean toBridge) {
        QYReactLog.e("ReactException", type, detail, throwable);
        AbsBaseLineBridge bridge = SimpleService.getBridge();
        if (toBridge && bridge != null) {
            // The bridge reads the failure from the cause, the message names it.
            String message = detail == null || detail.isEmpty() ? type : type + ", " + detail;
            bridge.reportRNException(type, new QYReactException(message, throwable));
        }
    }

    /**
     * Sends the values of a performance or failure record to the statistics address.
     */
    public static void reportRNPerformanceOrException(String url, Map<String, String> params) {
        NetWorkHelper.request(url, params, null, null, Request.Method.GET);
    }
}
