/*
 * Fetches the order submission data for a common payment and stores it on the CommonPay for the
 * later steps. It builds the request from the pay's arguments and shows loading while the request
 * runs. Every callback dismisses loading first, then advances on code "SUC00000" or fails the
 * chain with a step-two error.
 */
package com.iqiyi.pay.cashier.pay.common;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.common.request.params.CashierInfoParams;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.pay.commonpayment.request.CommonPaymentRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class ComGetOrderInfoInterceptor implements IPayInterceptor {
    @Override
    public void intercept(final IChain chain) {

        final CommonPay commonPay = (CommonPay) chain;
        IPayContext payContext = commonPay.getPayContext();
        final CashierInfoParams cashierInfoReq = commonPay.getArg();

        HttpRequest<CashierPayOrderData> getCashierInfoReq = CommonPaymentRequestBuilder.getCashierOrderSubmitReq(payContext.getActivity(), cashierInfoReq);

        final IPayView payView = payContext.getPayView();
        payView.showLoading(2);

        getCashierInfoReq.sendRequest(new INetworkCallback<CashierPayOrderData>() {
            @Override
            public void onResponse(CashierPayOrderData response) {
                payView.dismissLoading();
                if (response != null) {
                    // These request values are copied from the arguments onto the response,
                    // because later interceptors read cardId, partner, isFingerprintOpen and
                    // platform from the order data.
                    response.cardId = cashierInfoReq.cardId;
                    response.partner = cashierInfoReq.partner;
                    response.isFingerprintOpen = cashierInfoReq.isFingerprintOpen;
                    response.platform = cashierInfoReq.platform;
                    // Stored before the code check, so later error reporting can still use a
                    // failed response.
                    commonPay.mCashierPayOrderData = response;


                    if ("SUC00000".equals(response.code)) {
                        chain.process();
                    } else {
                        PayErrorInfo.Builder mainUserCancel = PayErrorInfo.stepTwoError();
                        mainUserCancel.reportInfo(response.code);
                        mainUserCancel.errorCode(response.code);
                        mainUserCancel.errorMsg(response.message);
                        chain.error(mainUserCancel.build());
                    }
                } else {
                    // A null response fails the chain with the fixed code ResponseNull.
                    PayErrorInfo.Builder cancel = PayErrorInfo.stepTwoError();
                    cancel.reportInfo("ResponseNull");
                    cancel.errorCode("ResponseNull");
                    chain.error(cancel.build());
                }
            }

            // Network errors are not retried: the exception is dropped and only the fixed code
            // ErrorResponse is reported.
            @Override
            public void onErrorResponse(Exception ex) {
                payView.dismissLoading();
                PayErrorInfo.Builder info = PayErrorInfo.stepTwoError();
                info.reportInfo("ErrorResponse");
                info.errorCode("ErrorResponse");
                chain.error(info.build());
            }
        });
    }

    /**
     * Nothing to clean up, because all work happens in the request callbacks.
     */
    @Override
    public void finish(Object data) {
    }
}
