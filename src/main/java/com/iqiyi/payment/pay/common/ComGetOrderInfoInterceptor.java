package com.iqiyi.payment.pay.common;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.payment.model.CashierPayParam;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayUi;
import com.iqiyi.payment.request.CashierRequests;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;

/**
 * Submits the common cashier's order and keeps the answer on the pay for the later steps. Only
 * "SUC00000" goes on; any other answer ends the pay with the server's code and message.
 */
public class ComGetOrderInfoInterceptor implements Interceptor2 {

    @Override
    public void proceed(final InterceptorCallback chain) {
        final CommonPay commonPay = (CommonPay) chain;
        final CashierPayParam param = commonPay.getArg();
        final PayUi payUi = commonPay.getPayContext().getPayUi();
        payUi.showProgress(2);
        CashierRequests.submitOrder(commonPay.getPayContext().getActivity(), param)
                .sendRequest(new INetworkCallback<CashierPayOrderData>() {
                    @Override
                    public void onResponse(CashierPayOrderData response) {
                        payUi.dismissLoading();
                        if (response == null) {
                            commonPay.setStepE(PingbackDefaultValue.ERR_DATA, PingbackCode.RESPONSE_NULL);
                            chain.error(PayError.builder().setReportInfo("ResponseNull")
                                    .setErrorCode("ResponseNull").build());
                            return;
                        }
                        // The steps after this one read the card, fingerprint and partner from the
                        // order.
                        response.cardId = param.cardId;
                        response.isFingerprintOpen = param.isFingerprintOpen;
                        response.partner = param.partner;
                        response.platform = ApiConfig.getPlatform();
                        commonPay.mCashierPayOrderData = response;
                        if ("SUC00000".equals(response.code)) {
                            chain.process();
                        } else {
                            commonPay.setStepE(PingbackDefaultValue.ERR_DATA, response.code);
                            chain.error(PayError.builder().setReportInfo(response.code)
                                    .setErrorCode(response.code).setErrorMsg(response.message).build());
                        }
                    }

                    @Override
                    public void onErrorResponse(Exception e) {
                        payUi.dismissLoading();
                        commonPay.setStepE(PingbackDefaultValue.ERR_NET, PingbackCode.fromException(e));
                        chain.error(PayError.builder().setReportInfo("ErrorResponse")
                                .setErrorCode("ErrorResponse").build());
                    }
                });
    }

    @Override
    public void resume(Object payData) {
    }
}
