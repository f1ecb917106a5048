/*
 * Wraps a caller's show-request callback to time the request and report failures. A response with
 * code A00000 and a non-null detail goes straight to the caller without a report. Every other
 * outcome builds a TraceInfo with a status, reports it and hands the caller an error.
 */
package com.iqiyi.vipact.request;

import android.text.TextUtils;

import com.iqiyi.vipact.strategy.StrategyResponse;

import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

final class ShowCallback implements IHttpCallback<StrategyResponse> {
    final String interfaceCode;
    final IHttpCallback callback;
    final ActShowRequest.TraceInfo requestConfig;
    /**
     * endTime comes from System.nanoTime, so startTime must come from the same clock for the pair
     * to measure a duration.
     */
    final long beginTime;

    ShowCallback(ActShowRequest.TraceInfo config, String interfaceCode, long startTime, IHttpCallback callback2) {
        requestConfig = config;
        this.interfaceCode = interfaceCode;
        beginTime = startTime;
        callback = callback2;
    }

    @Override
    public void onErrorResponse(HttpException e) {
        // Status is "NetErr" plus the trimmed exception message, so a message of " timeout " gives
        // "NetErr_timeout". A null exception gives plain "NetErr".
        long endTime = System.nanoTime();
        String errorStatus = "NetErr";
        if (e != null) {
            String message = e.getMessage();
            if (message != null && !TextUtils.isEmpty(message)) {
                errorStatus = errorStatus + "_" + message.trim();
            }
        }

        ActShowRequest.TraceInfo reportInfo = new ActShowRequest.TraceInfo();
        // Without a config, page and area stay null in the report.
        if (requestConfig != null) {
            reportInfo.page = requestConfig.page;
            reportInfo.area = requestConfig.area;
        }

        reportInfo.status = errorStatus;
        reportInfo.interfaceCode = interfaceCode;
        reportInfo.beginTime = beginTime;
        reportInfo.endTime = endTime;
        ActShowRequest.report(reportInfo);
        if (callback != null) {
            // Network errors reach the caller as the original exception.
            callback.onErrorResponse(e);
        }

    }

    @Override
    public void onResponse(StrategyResponse response) {
        long endTime = System.nanoTime();
        ActShowRequest.TraceInfo reportInfo = new ActShowRequest.TraceInfo();
        if (requestConfig != null) {
            reportInfo.page = requestConfig.page;
            reportInfo.area = requestConfig.area;
        }

        reportInfo.interfaceCode = interfaceCode;
        reportInfo.beginTime = beginTime;
        reportInfo.endTime = endTime;
        // Status joins code with the reason, for example "A00000_DetailNull". A response-level
        // failure is reported here once, and callback then receives an exception carrying that
        // status.
        if (response != null && "A00000".equals(response.code) && response.hasDetail()) {
            if (response.getDetail() != null) {
                if (callback != null) {
                    callback.onResponse(response);
                }
                return;
            } else {
                reportInfo.status = response.code + "_" + "DetailNull";
            }
        } else if (response == null) {
            reportInfo.status = "ResponseNull";
        } else if (response.interfaceDatas != null && response.interfaceDatas[0] != null) {
            reportInfo.status = response.code + "_" + response.interfaceDatas[0].respCode;
        } else {
            // With no first interface entry the reason is InterfaceDataNull.
            reportInfo.status = response.code + "_" + "InterfaceDataNull";
        }

        ActShowRequest.report(reportInfo);
        if (callback != null) {
            // The caller sees a response-level failure as an HttpException whose message is the
            // status.
            callback.onErrorResponse(new HttpException(reportInfo.status));
        }
    }
}
