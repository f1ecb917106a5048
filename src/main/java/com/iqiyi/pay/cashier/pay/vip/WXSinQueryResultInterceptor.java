/*
 * Confirms a VIP WeChat payment by polling the pay-confirm endpoint. intercept shows loading and
 * schedules the first query, and each query waits 3 seconds. A success code moves the chain on,
 * and a failing but non-null response is retried once. A null response, a network error or a
 * second failure ends the chain with a step-four error.
 */
package com.iqiyi.pay.cashier.pay.vip;

import android.os.Handler;
import android.os.Looper;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.models.PayResultData;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import org.velreren.android.video.pay.vippayment.request.params.PayResultParams;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class WXSinQueryResultInterceptor implements IPayInterceptor {
    /**
     * Counts the confirm queries scheduled for the current intercept; it is reset there and raised
     * before each post.
     */
    private int mRetryTimes = 0;
    /**
     * Bound to the main looper, so delayed queries start on the UI thread, where payView is
     * touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void intercept(final IChain chain) {
        final IPayView payView = ((VipPay) chain).getPayContext().getPayView();
        payView.showLoading(4);
        mRetryTimes = 0;
        postDoPayConfirmDelayed(chain);
    }

    private void postDoPayConfirmDelayed(final IChain chain) {
        // Trace: intercept resets the count to 0 and the first post makes it 1. A failing reply
        // sees 1 < 2 and posts again, making it 2. A second failing reply fails the check, so at
        // most two queries are sent.
        mRetryTimes++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doPayConfirm(chain);
            }
        }, 3000);
    }

    private void doPayConfirm(final IChain chain) {
        final VipPay pay = (VipPay) chain;
        final IPayView payView = pay.getPayContext().getPayView();
        VipPaymentRequestBuilder.getVipPayConfirmRequest(getPayResultParams(pay))
                .sendRequest(new INetworkCallback<PayResultData>() {
            @Override
            public void onResponse(PayResultData response) {
                // The result is stored before the code is checked, so a failing response is kept
                // as well.
                pay.setResult(response);

                // 成功
                if (response != null && "A00000".equals(response.code)) {
                    // 关闭loading
                    payView.dismissLoading();
                    chain.process();
                } else if (mRetryTimes < 2 && response != null) {
                    postDoPayConfirmDelayed(chain);
                } else if (response != null) {
                    payView.dismissLoading();
                    // Once the retry limit is reached, a non-null failing response becomes an
                    // error built from its own code and message.
                    onBindSuccessPayError(pay, response);
                } else {
                    payView.dismissLoading();
                    // A null response gets no retry and ends the chain at once.
                    chain.error(PayErrorInfo.stepFourError()
                            .errorCode("ResponseNull").
                                    reportInfo("ResponseNull").build()
                    );
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                payView.dismissLoading();
                // Network failures are not retried either.
                chain.error(PayErrorInfo.stepFourError()
                        .errorCode("ErrorResponse").
                                reportInfo("ErrorResponse").build()
                );
            }
        });

    }

    private void onBindSuccessPayError(VipPay pay, PayResultData response) {
        // 提示
        String toastString = response.message;
        // Uses the server message when present, otherwise the p_wx_bindsuccess_payfaild string;
        // both cases keep the server code as error code and report info.
        if (!BaseCoreUtil.isEmpty(toastString)) {
            pay.error(PayErrorInfo.stepFourError()
                    .errorCode(response.code).
                            reportInfo(response.code).errorMsg(toastString).build()
            );
        } else {
            toastString = PayContextUtils.getStringFromContext(pay.getPayContext(), R.string.p_wx_bindsuccess_payfaild);
            pay.error(PayErrorInfo.stepFourError()
                    .errorCode(response.code).
                            reportInfo(response.code).errorMsg(toastString).build()
            );
        }
    }


    public PayResultParams getPayResultParams(VipPay pay) {

        // Returns null when there is no do-pay data; otherwise it copies the same fields as
        // VipWxQueryResultInterceptor.
        if (pay.mPayDoPayData == null) {
            return null;
        }
        PayResultParams resultParams = new PayResultParams();
        PayDoPayData mPayDoPayData = pay.mPayDoPayData;
        resultParams.out_trade_no = mPayDoPayData.order_code;
        resultParams.payType = mPayDoPayData.payType;
        resultParams.stype = "wxsecure";
        resultParams.serviceCode = mPayDoPayData.serviceCode;
        resultParams.orderId = mPayDoPayData.orderId;
        resultParams.orderCode = mPayDoPayData.orderCode;

        return resultParams;
    }

    @Override
    public void finish(Object obj) {

    }
}
