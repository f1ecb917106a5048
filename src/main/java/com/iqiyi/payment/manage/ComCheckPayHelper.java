/*
 * Polls the cashier order-status endpoint until the payment is confirmed, retrying after network
 * errors and non-success codes. checkPayResult sends one request. When it fails and retries
 * remain, scheduleRetry increments the shared retry counter and reposts checkPayResult on the main
 * thread after a fixed delay. Each attempt writes its own elapsed time to costTime before any
 * callback fires, so callers read the time of the last attempt. Use a new instance for each check,
 * since the counter is set only in the constructor and is never lowered.
 */
package com.iqiyi.payment.manage;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.ErrorUtils;
import com.iqiyi.payment.codeutil.PayingHints;
import com.iqiyi.payment.model.CashierCheckParam;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.request.CashierRequests;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class ComCheckPayHelper {
    /**
     * This is the number of retries after the first attempt. Because the count is checked before
     * it is incremented, a value of 3 allows at most 4 requests in total.
     */
    private static int MAX_RETRY = 3;
    private int retryCount;
    private long retryDelay;
    private Handler handler;
    public String costTime = "";
    public ComCheckPayHelper() {
        this.handler = new Handler(Looper.getMainLooper());
        this.retryCount = 0;
        // A fixed 2000 ms passes between attempts, with no backoff.
        this.retryDelay = 2000L;
    }

    private void scheduleRetry(final CashierCheckParam params, final PayCallback2 callback) {
        ++this.retryCount;
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ComCheckPayHelper.this.checkPayResult(params, callback);
            }
        }, this.retryDelay);
    }

    public void checkPayResult(final CashierCheckParam params, final PayCallback2 callback) {
        HttpRequest<CashierPayResultInternal> request = CashierRequests.checkOrder(params);
        costTime = "";
        // The start time is taken per attempt, so the reported cost excludes earlier attempts and
        // the delays between retries.
        final long beign_time = System.nanoTime();
        request.sendRequest(new INetworkCallback<CashierPayResultInternal>() {

            public void onErrorResponse(final Exception error) {
                if (ComCheckPayHelper.this.retryCount < ComCheckPayHelper.MAX_RETRY) {
                    ComCheckPayHelper.this.scheduleRetry(params, callback);
                } else {
                    final long time_delta_ms = (System.nanoTime() - beign_time) / 1000000L;
                    // Integer division turns nanoseconds into whole milliseconds, and anything
                    // under 1 ms becomes 0, which is reported as "-1". For example, 800,000 ns
                    // gives "-1" and 2,300,000 ns gives "2".
                    final String cost_time_str =  time_delta_ms > 0L ? String.valueOf(time_delta_ms) : "-1";
                    costTime = cost_time_str;
                    callback.onResult(
                            PayError.thirdSdkErrorBuilder()
                                    .setReportInfo(ErrorUtils.getErrorInfo(error))
                                    .setErrorMsg(PayingHints.queryingHint + "(0000)")
                                    .setExtraInfo(costTime).build()
                    );
                }
            }

            public void onResponse(CashierPayResultInternal response) {
                final long time_delta_ms = (System.nanoTime() - beign_time) / 1000000L;
                final String cost_time_str =  time_delta_ms > 0L ? String.valueOf(time_delta_ms) : "-1";
                costTime = cost_time_str;
                if (response != null) {
                    // Success needs both code A00000 and order status "1". A00000 with any other
                    // status is not retried and falls through to the error result at once.
                    if ("A00000".equals(response.getCode()) && "1".equals(response.getOrder_status())) {
                        callback.onSuccess(response);
                    } else if (!"A00000".equals(response.getCode()) && ComCheckPayHelper.this.retryCount < ComCheckPayHelper.MAX_RETRY) {
                        ComCheckPayHelper.this.scheduleRetry(params, callback);
                    } else {
                        callback.onResult(
                                PayError.thirdSdkErrorBuilder()
                                        .setReportInfo(response.getCode())
                                        .setErrorMsg(PayingHints.queryingHint)
                                        .setExtraInfo(costTime).build()
                        );
                    }
                } else {
                    callback.onResult(
                            PayError.thirdSdkErrorBuilder()
                                    .setReportInfo("ResponseNull")
                                    .setErrorMsg(PayingHints.queryingHint)
                                    .setExtraInfo(costTime).build());
                }
            }
        });
    }
}
