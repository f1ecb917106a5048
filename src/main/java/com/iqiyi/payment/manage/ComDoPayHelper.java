/*
 * Submits a cashier order and turns the server's answer into either a success object or a PayError
 * for a PayCallback2. startPay sends at once with mode "1", while postPay sets mode "2" and queues
 * the same doPay on the main looper. SubmitOrderCallback checks the response in a fixed order:
 * null body, API error, failed pre-check, code_result "1", missing pay code. Only then does it
 * pass a fresh order data object to onSuccess. The request's elapsed time is written to costTime
 * before any callback, so PayFlow can read it from inside its callback.
 */
package com.iqiyi.payment.manage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.basepay.util.ErrorUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.codeutil.PayingHints;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.payment.model.CashierPayParam;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.request.CashierRequests;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class ComDoPayHelper {
    static int RETRY_LIMIT = 2;

    private Handler handler;
    /**
     * Holds 0 after startPay and 1 after postPay, recording which entry point started the last
     * submit.
     */
    int payMode;
    public String costTime = "";

    public ComDoPayHelper() {
        payMode = 0;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Mutates the caller's params to mode "2" before queuing, so the posted doPay sees that value.
     * The post runs doPay on a later main-looper pass, not within this call.
     */
    final void postPay(final Activity activity, final CashierPayParam params, final PayCallback2 callback) {
        payMode = 1;
        params.mode = "2";

        handler.post(new Runnable() {
            public void run() {
                doPay(activity, params, callback);
            }
        });
    }

    public void doPay(final Activity activity, final CashierPayParam params, final PayCallback2 callback) {
        HttpRequest<CashierPayOrderData> request = CashierRequests.submitOrder(activity, params);
        costTime = "";
        // Timing starts just before sending, so request building is not counted in costTime.
        final long beign_time = System.nanoTime();
        request.sendRequest(new SubmitOrderCallback(beign_time, request, callback, activity, params));
    }

    public void startPay(final Activity activity, final CashierPayParam origParams, final PayCallback2 origCallback) {
        payMode = 0;
        origParams.mode = "1";
        doPay(activity, origParams, origCallback);
    }

    // 下单请求的回调，记录耗时并把结果交给 callback
    private class SubmitOrderCallback implements INetworkCallback<CashierPayOrderData> {

        /**
         * Keeps the request, activity and params along with the callback, but the handlers below
         * read only beign_time and callback.
         */
        SubmitOrderCallback(long beign_time, HttpRequest<CashierPayOrderData> request,
                        PayCallback2 callback, Activity activity,
                        CashierPayParam params) {
            this.beign_time = beign_time;
            this.request = request;
            this.callback = callback;
            this.activity = activity;
            this.params = params;
        }

        long beign_time;
        HttpRequest<CashierPayOrderData> request;
        PayCallback2 callback;
        Activity activity;
        CashierPayParam params;

        public void onErrorResponse(final Exception e) {
            final long time_delta_ms = (System.nanoTime() - beign_time) / 1000000L;
            final String cost_time_str =  time_delta_ms > 0L ? String.valueOf(time_delta_ms) : "-1";
            // Written to the outer helper before calling back, so a callback that reads
            // helper.costTime sees this request's time.
            costTime = cost_time_str;
            callback.onResult(PayError.netErrorBuilder()
                                    .setReportInfo(ErrorUtils.getErrorInfo(e))
                                    .setErrorMsg("当前网络不给力, 查询订单结果(0090)")
                                    .setExtraInfo(costTime)
                                    .build());
        }

        @Override
        public void onResponse(CashierPayOrderData response1) {
            final long time_delta_ms = (System.nanoTime() - beign_time) / 1000000L;
            final String cost_time_str =  time_delta_ms > 0L ? String.valueOf(time_delta_ms) : "-1";
            costTime = cost_time_str;
            // A null body is reported as net error 0048. The request keeps no exception of its own
            // (a failure goes to onErrorResponse), so the report info says the body was null, as
            // ComCheckPayHelper's does.
            if (response1 == null) {
                callback.onResult(
                        PayError.netErrorBuilder()
                                .setErrorCode("0048")
                                .setErrorMsg(PayingHints.queryingHint)
                                .setReportInfo("ResponseNull")
                                .setExtraInfo(costTime)
                                .build()
                );
                return;
            }
            // Server-side errors keep the server's own code and message. A black-card response
            // gets "blackCard" as its report info; otherwise both the cashier-mistake flag and the
            // setQiyiCause flag are set to false.
            if (response1.hasError()) {
                PayError.ErrorBuilder builder1 = PayError.apiErrorBuilder()
                        .setErrorCode(response1.getErrCode())
                        .setErrorMsg(response1.getErrMsg());
                if (response1.isBlackCard()) {
                    builder1.setReportInfo("blackCard");
                }
                else {
                    builder1.setCashierMistake(false);
                    builder1.setQiyiCause(false);
                }

                callback.onResult(builder1
                        .setExtraInfo(costTime)
                        .build());
                return;
            }
            // This is reached only when the API error branch did not fire. Any pre_status other
            // than exactly "SUCCESS", including null, fails with 0010. The message falls back to
            // the fixed text when pre_msg is null or empty.
            if (!"SUCCESS".equals(response1.pre_status)) {
                PayError.ErrorBuilder builder1 = PayError.handleErrorBuilder()
                        .setErrorCode("0010")
                        .setReportInfo("PreStatus" + response1.pre_status)
                        .setCashierMistake(false)
                        .setQiyiCause(true)
                        .setErrorMsg((response1.pre_msg != null && !response1.pre_msg.isEmpty()) ? response1.pre_msg : "暂不支持该卡进行支付")
                        .setExtraInfo(costTime);
                // Overrides the PreStatus report info set above, so a black card reports
                // "blackCard" instead.
                if (response1.isBlackCard()) {
                    builder1.setReportInfo("blackCard");
                }
                callback.onResult(builder1.build());
                return;
            }
            // A code_result of "1" ends the flow with error 00002 and the querying hint rather
            // than a success.
            if ("1".equals(response1.code_result)) {
                callback.onResult(PayError.handleErrorBuilder()
                        .setErrorCode("00002")
                        .setReportInfo("CodeResult" + response1.code_result)
                        .setErrorMsg(PayingHints.queryingHint + "(0000)")
                        .setExtraInfo(costTime)
                        .build());
                return;
            }
            String code = response1.pay_code;
            // A null or empty pay code fails with 0008, even after all earlier checks have passed.
            if (StringUtils2.isEmpty(code)) {
                callback.onResult(PayError.handleErrorBuilder()
                        .setErrorCode("0008")
                        .setErrorMsg(PayingHints.queryingHint + "(0008)")
                        .setExtraInfo(costTime)
                        .build());
                return;
            }

            // A new object is built rather than passing response1 on. Only the fields listed here
            // are carried over, and any other field keeps whatever the two-argument constructor
            // sets.
            CashierPayOrderData data2 = new CashierPayOrderData(response1.key, response1.pay_code);
            data2.pay_data_list = response1.pay_data_list;
            data2.pay_type = response1.pay_type;
            data2.partner_order_no = response1.partner_order_no;
            data2.partner = response1.partner;
            data2.key = response1.key;
            data2.order_code = response1.order_code;
            data2.product_name = response1.product_name;
            data2.product_desc = response1.product_desc;
            callback.onSuccess(data2);
        }
    }
}
