/*
 * Starts an Alipay payment for a CommonPay step and reports failed results. proceed picks the
 * order string (channelData for some pay types, content for the rest) and checks it. It then
 * either runs the Alipay SDK's payV2 on a worker thread and posts the result to the inherited
 * resultHandler, or opens the order string as a URI through an ACTION_VIEW intent. In the URI
 * path, needsProcess tells resume to continue the chain with the payStep saved by proceed.
 * onInvokeFinished sends an error report for any result status other than "9000".
 */
package com.iqiyi.payment.pay.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.basepay.util.PackageUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.payment.R;
import com.iqiyi.payment.errorCode.ErrorReport;
import com.iqiyi.payment.errorCode.PaySendErrorCodeUtil;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayUtils;
import com.iqiyi.payment.pay.interceptors.AliInvokeAction;
import com.iqiyi.pay.cashier.beans.AliPayResult;

import java.util.Map;

public class AliPay extends AliInvokeAction {

    /**
     * Set true only in the URI launch path, so that resume continues the chain. proceed resets it
     * before each launch so a value left from an earlier run has no effect.
     */
    private boolean needsProcess = false;

    @Override
    protected String getOrderInfo(Interceptor2.InterceptorCallback next) {
        // Returns null when the callback is not a CommonPay or has no order data, and proceed
        // treats that as an empty order. Example: pay_type "ALIPAYDUTV3" returns channelData,
        // while "ALIPAYEASY" returns content.
        if (next instanceof CommonPay) {
            final CommonPay commonPay = (CommonPay) next;
            if (commonPay.mCashierPayOrderData != null)
                return "ALIPAYDUTV3".equals(commonPay.mCashierPayOrderData.pay_type) || "ALIDUTBINDV2".equals(commonPay.mCashierPayOrderData.pay_type) || "ALIPAYHUAZHIGOBIND".equals(commonPay.mCashierPayOrderData.pay_type) ?
                        commonPay.mCashierPayOrderData.channelData
                        :
                        commonPay.mCashierPayOrderData.content;
        }
        return null;
    }

    @Override
    protected void onPayStarted(Interceptor2.InterceptorCallback next) {
        super.onPayStarted(next);
    }

    @Override
    public void proceed(final Interceptor2.InterceptorCallback next) {
        // Unlike getOrderInfo, this casts without checking, so next must be a CommonPay.
        final CommonPay commonPay = (CommonPay) next;
        // Saved so resume and the inherited result handling can move the chain on after the app
        // returns.
        payStep = next;

        final String orderInfo = getOrderInfo(next);
        if (StringUtils2.isEmpty(orderInfo)) {
            // An empty order is accepted only for ALIPAYFREEPAYDUT. Code "SUC00000" continues the
            // chain without opening Alipay, and any other code becomes a cancel error that carries
            // that code.
            if (commonPay.mCashierPayOrderData != null
                    && "ALIPAYFREEPAYDUT".equals(commonPay.mCashierPayOrderData.pay_type)) {
                if ("SUC00000".equals(commonPay.mCashierPayOrderData.code))
                    payStep.process();
                else {
                    payStep.error(PayError.cancelBuilder()
                            .setErrorCode(commonPay.mCashierPayOrderData.code)
                            .build());
                }
            } else {
                // Any other empty order ends the step as a cancel error and records the
                // ORDER_CONTENT_NULL pingback.
                commonPay.setStepE(PingbackDefaultValue.STEP_ORDER, PingbackCode.ORDER_CONTENT_NULL);
                PayError.ErrorBuilder error = PayError.cancelBuilder();
                error.setReportInfo("OrderContentNull");

                next.error(error.build());
            }

            return;
        }

        startTimeNanos = System.nanoTime();

        needsProcess = false;

        final PayContext payContext = commonPay.getPayContext();

        final Activity activity = commonPay.getPayContext().getActivity();
        if (activity != null) {
            // mCashierPayOrderData is non-null here, because a non-empty order string can only
            // come from it.
            String pay_type = commonPay.mCashierPayOrderData.pay_type;
            // Signing and binding types need the Alipay app installed. Without it, the step fails
            // with an invalid-param error whose message is the install toast, and nothing is
            // launched. ALIPAYSIGNV2, ALIPAYHUAZHIGOSIGNDUT and ALIPAYFREEPAYSIGN appear in both
            // lists, so they pass this check and then use the SDK path.
            if (("ALIPAYHUAZHIGOSIGNDUT".equals(pay_type)
                    || "ALIPAYDUTV3".equals(pay_type)
                    || "ALIPAYSIGNV2".equals(pay_type)
                    || "ALIDUTBINDV2".equals(pay_type)
                    || "ALIPAYHUAZHIGOBIND".equals(pay_type)
                    || "ALIPAYFREEPAYSIGN".equals(pay_type))) {
                if (!PackageUtils.isAlipayInstalled(activity)) {
                    commonPay.setStepF(PingbackDefaultValue.STEP_CHECK_APP, PingbackCode.ALIPAY_NOT_INSTALLED);
                    PayError.ErrorBuilder error = PayError.invalidParamBuilder();
                    error.setReportInfo("AliNotInstall");
                    error.setErrorMsg(PayUtils.getString3(commonPay.getPayContext(), R.string.p_install_alipay_toast));
                    next.error(error.build());
                    return;
                }
            }

            // payV2 blocks until the user finishes, so it runs on a separate "cominvoke" thread.
            // The result comes back as a handler message instead of a direct call.
            if ("ALIPAYEASY".equals(pay_type)
                    || "ALIPAYGLOBAL".equals(pay_type)
                    || "ALIPAYSIGNV2".equals(pay_type)
                    || "ALIPAYHUABEI".equals(pay_type)
                    || "ALIPAYHUAZHIGOSIGNDUT".equals(pay_type)
                    || "ALIPAYFREEPAYSIGN".equals(pay_type)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(payContext.getActivity());
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        AliPayResult payResult = new AliPayResult(result);
                        // The raw result map is kept on CommonPay as its string form.
                        commonPay.setThirdPluginResult(result.toString());

                        Message msg = resultHandler.obtainMessage();
                        msg.obj = payResult;
                        msg.sendToTarget();

                        Log2.logInfo("cominvoke", "aliFastPay return str:", result);
                    }
                }, "cominvoke").start();

                // Called right after the thread starts, not when the payment ends.
                onPayStarted(next);
            } else {
                // Every other type, for example ALIPAYDUTV3 or ALIDUTBINDV2, treats the order
                // string as a URI. The flag is set before the activity starts, so the resume that
                // follows the user's return continues the chain.
                needsProcess = true;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getOrderInfo(next)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } else {
            // Without an activity nothing can be launched, so the step fails as a cancel error.
            PayError.ErrorBuilder error = PayError.cancelBuilder();
            error.setReportInfo("ActivityNull");

            next.error(error.build());
        }
    }

    @Override
    protected void onInvokeFinished(InterceptorCallback next, final String resultStatus, String resultInfo) {
        super.onInvokeFinished(next, resultStatus, resultInfo);

        final CommonPay commonPay = (CommonPay) next;

        // resultStatus must be non-null. Order details go into the report only when order data
        // exists.
        if (!resultStatus.equals("9000")) {
            ErrorReport errorReport = new ErrorReport(resultStatus, resultInfo);
            final CashierPayOrderData cashierPayOrderData = commonPay.mCashierPayOrderData;
            if (cashierPayOrderData != null) {
                errorReport.setPartner(cashierPayOrderData.partner);
                errorReport.setOrderCode(commonPay.getCurOrderCode(cashierPayOrderData));
                errorReport.setPlatform(cashierPayOrderData.platform);
            }
            PaySendErrorCodeUtil.sendErrorCode(errorReport);
        }
    }

    @Override
    public void resume(Object data) {
        // In the SDK path the result arrives through the handler, so resume does nothing there.
        if (needsProcess) {
            payStep.process();
        }
    }
}
