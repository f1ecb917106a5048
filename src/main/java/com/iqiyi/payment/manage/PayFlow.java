/*
 * Runs a payment in stages: it submits the order through ComDoPayHelper, hands the returned order
 * data to CashierPayLauncher, then confirms the outcome with ComCheckPayHelper. Each stage wraps
 * the caller's callback, passing errors straight through and moving to the next stage only on
 * success. The submit and check timings are copied from the helpers into costTime and
 * checkCostTime inside those wrappers.
 */
package com.iqiyi.payment.manage;

import android.app.Activity;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.cashierpay.CashierPayLauncher;
import com.iqiyi.payment.model.CashierCheckParam;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.payment.model.CashierPayParam;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayStep;

public class PayFlow {
    public String costTime;
    public String checkCostTime;

    public PayFlow() {
    }

    public void pay(final Activity activity, final CashierPayParam params, final PayCallback2 callback) {
        // A new helper is created for each payment, so its costTime belongs to this submit alone.
        final ComDoPayHelper helper = new ComDoPayHelper();
        helper.startPay(activity, params, new PayCallback2() {
            public void onSuccess(Object data) {
                PayFlow.this.costTime = helper.costTime;
                // The flow continues only for order data with a MONEY_PLUS_PAY pay type. For any
                // other data or pay type, this wrapper makes no further call, so the caller's
                // callback is not invoked from here.
                if (data instanceof CashierPayOrderData) {
                    CashierPayOrderData orderData = (CashierPayOrderData)data;
                    if ("MONEY_PLUS_PAY".equals(params.payType)) {
                        PayFlow.this.payWithCenter(activity, orderData, ApiConfig.getPlatform(), params.centerCode, callback);
                    }

                }
            }

            public void onResult(PayError payError) {
                PayFlow.this.costTime = helper.costTime;
                callback.onResult(payError);
            }

            public void onError(String errorCode, String msg, PayStep payStep) {
                callback.onError(errorCode, msg, payStep);
            }
        });
    }

    private CashierCheckParam buildCheckParams(CashierPayOrderData orderData, String platform) {
        CashierCheckParam checkParams = new CashierCheckParam();
        // The order code is chosen in this order: the pay-center code, then order_code, then
        // partner_order_no, else an empty string. For example, with no pay-center code, order_code
        // "A1" and partner_order_no "P9", the check uses "A1" as orderCode and still sends "P9" as
        // partnerOrderNo.
        if (!StringUtils2.isEmpty(orderData.pay_center_order_code)) {
            checkParams.orderCode = orderData.pay_center_order_code;
        } else if (!StringUtils2.isEmpty(orderData.order_code)) {
            checkParams.orderCode = orderData.order_code;
        } else if (!StringUtils2.isEmpty(orderData.partner_order_no)) {
            checkParams.orderCode = orderData.partner_order_no;
        } else {
            checkParams.orderCode = "";
        }

        checkParams.partnerOrderNo = orderData.partner_order_no;
        checkParams.partner = orderData.partner;
        checkParams.payType = orderData.pay_type;
        String key = orderData.key;
        return checkParams;
    }

    private void payWithCenter(final Activity activity, final CashierPayOrderData orderData, final String platform, final String centerCode, final PayCallback2 callback) {
        (new CashierPayLauncher()).pay(activity, orderData, centerCode, new PayCallback2() {
            public void onSuccess(Object data) {
                // Check parameters are built only after the launcher reports success, from the
                // order data returned by the submit step.
                CashierCheckParam params = PayFlow.this.buildCheckParams(orderData, platform);
                PayFlow.this.checkResult(params, callback);
            }

            public void onResult(PayError payError) {
                callback.onResult(payError);
            }

            public void onError(String errorCode, String msg, PayStep payStep) {
                callback.onError(errorCode, msg, payStep);
            }
        });
    }

    private void checkResult(CashierCheckParam params, final PayCallback2 callback) {
        // A fresh checker is created for each check, so its retry count starts at zero.
        final ComCheckPayHelper checker = new ComCheckPayHelper();
        checker.checkPayResult(params, new PayCallback2() {
            public void onSuccess(Object data) {
                PayFlow.this.checkCostTime = checker.costTime;
                callback.onSuccess(data);
            }

            public void onResult(PayError payError) {
                PayFlow.this.checkCostTime = checker.costTime;
                callback.onResult(payError);
            }

            public void onError(String errorCode, String msg, PayStep payStep) {
                callback.onError(errorCode, msg, payStep);
            }
        });
    }
}
