/*
 * Runs the Alipay SDK payment for an order string supplied by a subclass and turns the SDK result
 * into the next chain step. proceed validates the order and starts a worker thread that calls
 * PayTask.payV2. That thread posts an AliPayResult to a main-looper handler, which calls
 * onSdkResult on the main thread. onSdkResult records timing and status pingbacks and fails the
 * chain only on the cancel status; otherwise it calls process, then gives subclasses
 * onInvokeFinished. payStep and startTimeNanos are shared between proceed and the later result, so
 * proceed must run before a result arrives.
 */
package com.iqiyi.payment.pay.interceptors;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TimeUtil;
import com.iqiyi.payment.codeutil.StatusCodeMessages;
import com.iqiyi.pay.cashier.beans.AliPayResult;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayContext;
import com.iqiyi.payment.pay.PayError;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AliInvokeAction implements Interceptor2 {
    /**
     * Bound to the main looper, so results posted from the worker thread are handled on the UI
     * thread; the handler holds this action only weakly.
     */
    protected Handler resultHandler = new ResultHandler(this);
    /**
     * Set in proceed just before the SDK thread starts and read in onSdkResult to compute the
     * elapsed milliseconds for the pingback.
     */
    protected long startTimeNanos = 0;
    /**
     * Callback captured in proceed and reused when the asynchronous SDK result arrives on the
     * handler.
     */
    protected InterceptorCallback payStep;

    @Override
    public void resume(Object result) {

    }

    @Override
    public void proceed(final InterceptorCallback callback) {
        this.payStep = callback;
        final AbsInterceptorPay pay = (AbsInterceptorPay) callback;
        final String orderInfo = getOrderInfo(callback);
        // An empty order ends the flow with a cancel error and a param-check pingback before any
        // thread or SDK work starts.
        if (StringUtils2.isEmpty(orderInfo)) {
            pay.setStepE(PingbackDefaultValue.PARAM_CHECK, PingbackCode.ORDER_EMPTY);
            PayError.ErrorBuilder builder = PayError.cancelBuilder();
            builder.setReportInfo("OrderContentNull");
            PayError error = builder.build();
            callback.error(error);
            return;
        }
        startTimeNanos = System.nanoTime();
        final PayContext payContext = pay.getPayContext();
        if (payContext.getActivity() != null) {
            // payV2 blocks until the Alipay flow returns, so it runs off the main thread; its
            // second argument is passed to the SDK as is.
            Thread payThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(payContext.getActivity());
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    AliPayResult resultObj = new AliPayResult(result);
                    // The raw result map's text is stored on the pay object before the message is
                    // sent, so it is set by the time onSdkResult runs.
                    pay.setThirdPluginResult(result.toString());
                    // obtainMessage ties the message to resultHandler, so sendToTarget delivers it
                    // to handleMessage on the main thread.
                    Message msg = resultHandler.obtainMessage();
                    msg.obj = resultObj;
                    msg.sendToTarget();

                    Log2.logInfo("AliInvokeAction", "aliFastPay return str:", result);
                }
            }, "AliInvokeAction");
            payThread.start();
            // Hook called right after the thread starts, while the SDK result is still pending; it
            // does nothing by default.
            onPayStarted(callback);
        } else {
            // A missing activity fails with a cancel error, since PayTask is built from the
            // activity.
            PayError.ErrorBuilder builder = PayError.cancelBuilder();
            builder.setReportInfo("ActivityNull");
            PayError error = builder.build();
            callback.error(error);
        }
    }

    protected void onPayStarted(InterceptorCallback callback) {
    }

    protected abstract String getOrderInfo(InterceptorCallback callback);

    private void onSdkResult(String resultStatus, String resultMemo) {
        // Time elapsed since proceed recorded startTimeNanos, reported with the SDK step and a
        // description of the status.
        String tm = TimeUtil.elapsedMillis(startTimeNanos);
        ((AbsInterceptorPay) payStep).setSdktm(tm, PingbackDefaultValue.SDK_INVOKE, StatusCodeMessages.describeCode(resultStatus));
        if (payStep instanceof AbsInterceptorPay) {
            ((AbsInterceptorPay) payStep).setSdkStatus(resultStatus);
        }
        // Any status other than 9000 stores the SDK error info on the pay object. Only 6001,
        // manual cancel, becomes a chain error; other failures still call process so later steps
        // can handle them.
        if (!resultStatus.equals("9000")) {
            if (payStep instanceof AbsInterceptorPay) {
                AbsInterceptorPay payObject = (AbsInterceptorPay) payStep;
                PayError.ErrorBuilder builder = PayError.cancelBuilder();
                builder.setReportInfo(resultStatus);
                builder.setErrorCode(resultStatus);
                PayError invokeThirdSdkErrorInfo = builder.build();
                payObject.setInvokeThirdSdkErrorInfo(invokeThirdSdkErrorInfo);
            }
            if ("6001".equals(resultStatus)) {// 手动取消
                ((AbsInterceptorPay) payStep).setStepG(PingbackDefaultValue.SDK_INVOKE, PingbackCode.USER_CANCEL);
                PayError.ErrorBuilder builder = PayError.cancelBuilder();
                builder.setErrorCode(resultStatus);
                builder.setErrorMsg(resultMemo);
                builder.fromSdkResult(true);
                payStep.error(builder.build());
            } else {
                payStep.process();
            }
        } else { // 调起支付宝sdk成功
            payStep.process();
        }

        // Runs after process or error has been called, whichever branch was taken.
        onInvokeFinished(payStep, resultStatus, resultMemo);
    }

    protected void onInvokeFinished(InterceptorCallback callback, String resultStatus, String resultMemo) {

    }


    /**
     * Static and holding a weak reference, so a pending message does not keep the action alive; if
     * the action has been collected, the result is dropped.
     */
    private static class ResultHandler extends Handler {
        WeakReference<AliInvokeAction> outerRef = null;

        public ResultHandler(AliInvokeAction invokeAction) {
            super(Looper.getMainLooper());
            outerRef = new WeakReference<AliInvokeAction>(invokeAction);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (outerRef.get() != null) {
                String resultStatus = "";
                String resultMemo = "";
                // With no message object, status and memo stay empty strings when passed to
                // onSdkResult.
                if (msg != null && msg.obj != null) {
                    AliPayResult payResult = (AliPayResult) msg.obj;
                    resultStatus = payResult.getResultStatus();
                    resultMemo = payResult.getResultMemo();
                }
                outerRef.get().onSdkResult(resultStatus, resultMemo);
            }
        }
    }
}
