package com.iqiyi.payment.pay.common;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.payment.model.CashierCheckParam;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.request.CashierRequests;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.common.models.CashierPayResultInternal;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;

/**
 * Asks the pay server whether the order was paid. "A00000" with order status "1" ends the pay as
 * paid; another code is asked again once after a pause; anything else ends the pay unpaid.
 */
public class ComQueryResultInfoInterceptor implements Interceptor2 {

    private static final int MAX_RETRY_TIMES = 1;
    private static final long DELAY_TIME = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int retryNum;

    @Override
    public void proceed(final InterceptorCallback chain) {
        CommonPay pay = (CommonPay) chain;
        CashierPayOrderData order = pay.mCashierPayOrderData;
        if (order == null) {
            chain.error(PayError.builder().setErrorCode("QueryNull").setReportInfo("QueryNull").build());
            return;
        }
        CashierCheckParam param = new CashierCheckParam();
        param.orderCode = pay.getCurOrderCode(order);
        param.partnerOrderNo = order.partner_order_no;
        param.payType = order.pay_type;
        param.partner = order.partner;
        pay.getPayContext().getPayUi().showProgress(4);
        retryNum = 0;
        query(pay, param);
    }

    private void query(final CommonPay pay, final CashierCheckParam param) {
        final PayUi payUi = pay.getPayContext().getPayUi();
        CashierRequests.checkOrder(param).sendRequest(new INetworkCallback<CashierPayResultInternal>() {
            @Override
            public void onResponse(CashierPayResultInternal response) {
                pay.setResult(response);
                if (response == null) {
                    payUi.dismissLoading();
                    pay.error(PayError.builder().setErrorCode("ResponseNull").setReportInfo("ResponseNull").build());
                } else if ("A00000".equals(response.getCode()) && "1".equals(response.getOrder_status())) {
                    payUi.dismissLoading();
                    pay.process();
                } else if (!"A00000".equals(response.getCode()) && retryNum < MAX_RETRY_TIMES) {
                    retryNum++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query(pay, param);
                        }
                    }, DELAY_TIME);
                } else {
                    payUi.dismissLoading();
                    pay.error(PayError.builder().setErrorCode(response.getCode())
                            .setReportInfo(response.getCode()).setErrorMsg(response.getMessage()).build());
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                payUi.dismissLoading();
                pay.error(PayError.builder().setErrorCode("ErrorResponse").setReportInfo("ErrorResponse").build());
            }
        });
    }

    @Override
    public void resume(Object payData) {
    }
}
