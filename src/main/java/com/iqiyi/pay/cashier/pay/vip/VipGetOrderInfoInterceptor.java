/*
 * Fetches the VIP order for the chain's DoPayParams and stores it on the VipPay. Loading shows
 * while the request runs and is dismissed on every outcome. Code A00000 continues the chain; a
 * null response, another code or a network failure ends it with a step-two error, so later steps
 * that run only after process can expect a successful order in mPayDoPayData.
 */
package com.iqiyi.pay.cashier.pay.vip;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.IPayView;
import com.iqiyi.pay.cashier.pay.PayContextUtils;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import com.iqiyi.pay.vippayment.request.VipPaymentRequestBuilder;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

/**
 * 获取下单信息
 *
 */
public class VipGetOrderInfoInterceptor implements IPayInterceptor {

    @Override
    public void intercept(final IChain chain) {
        final VipPay vipPay = (VipPay) chain;
        final IPayContext payContext = vipPay.getPayContext();
        final IPayView payView = payContext.getPayView();
        HttpRequest<PayDoPayData> getOrderRequest = VipPaymentRequestBuilder.buildVipDoPayRequest(payContext.getActivity(), vipPay.getArg());
        payView.showLoading(2);
        getOrderRequest.sendRequest(new INetworkCallback<PayDoPayData>() {


            @Override
            public void onResponse(PayDoPayData response) {
                payView.dismissLoading();
                // Stored before the code check, so a failed response also stays on the VipPay.
                vipPay.mPayDoPayData = response;
                if (response != null && "A00000".equals(response.code)) {
                    chain.process();
                } else {
                    onGetOrderError(response, vipPay);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                payView.dismissLoading();
                PayErrorInfo.Builder builder = PayErrorInfo.stepTwoError();
                builder.reportInfo("ErrorResponse");
                builder.errorCode("ErrorResponse");
                // The user sees the local network error string, while code and report info both
                // read ErrorResponse.
                builder.errorMsg(PayContextUtils.getStringFromContext(payContext, R.string.p_network_error));
                chain.error(builder.build());
            }
        });
    }

    /**
     * A null response reports ResponseNull; otherwise the server code fills reportInfo and
     * errorCode, and the server message is shown unless empty, when the local get-order error
     * string is used instead.
     */
    private void onGetOrderError(PayDoPayData order, VipPay pay) {
        if (order == null) {
            PayErrorInfo.Builder builder = PayErrorInfo.stepTwoError();
            builder.reportInfo("ResponseNull");
            builder.errorCode("ResponseNull");
            pay.error(builder.build());
            return;
        }

        PayErrorInfo.Builder builder = PayErrorInfo.stepTwoError();
        builder.reportInfo(order.code);
        builder.errorCode(order.code);
        if (!BaseCoreUtil.isEmpty(order.message)) {
            builder.errorMsg(order.message);
        } else {
            builder.errorMsg(PayContextUtils.getStringFromContext(pay.getPayContext(),R.string.p_pay_getorder_error));
        }
        pay.error(builder.build());
    }

    @Override
    public void finish(Object data) {

    }
}
