/*
 * Runs the Alipay SDK payment step of an interceptor chain. intercept gets the order string from
 * the subclass and calls PayTask.payV2 on a new background thread. The wrapped result is posted to
 * AliHandler on the main looper, which calls onSuccess. onSuccess records any non-"9000" status as
 * SDK error info, ends the chain with an error only for "6001", and otherwise calls process. It
 * then calls the onAliPayFinish hook. mChain links the asynchronous result back to the chain
 * stored in intercept.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.AliPayResult;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class AbsAliInvokeInterceptor implements IPayInterceptor {
    private IChain mChain;
    /**
     * Bound to the main looper, so onSuccess and the chain calls run on the main thread, not the
     * payment thread.
     */
    private Handler mHandler;
    public AbsAliInvokeInterceptor() {
        super();
        mHandler = new AliHandler(this);
    }

    private static class AliHandler extends Handler {
        /**
         * Weak reference, so a pending message does not keep the interceptor alive; if it has been
         * collected, the result is dropped.
         */
        WeakReference<AbsAliInvokeInterceptor> aliPayRef;

        public AliHandler(AbsAliInvokeInterceptor interceptor) {
            super(Looper.getMainLooper());
            aliPayRef = new WeakReference<>(interceptor);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(aliPayRef.get() != null) {
                String resultStatus = "";
                String memo = "";
                // A missing message object leaves the status as "", which is neither "9000" nor
                // "6001". onSuccess then records it as an error and continues the chain with
                // process.
                if(msg != null && msg.obj != null){
                    AliPayResult result = (AliPayResult) msg.obj;
                    resultStatus = result.getResultStatus();
                    memo = result.getMemo();
                }
                aliPayRef.get().onSuccess(resultStatus, memo);
            }
        }
    }

    @Override
    public void intercept(final IChain chain) {
        final AbsInterceptorPay basePay = (AbsInterceptorPay) chain;
        mChain = chain;
        final String orderStr = getOrderInfo(chain);
        // An empty order string fails at step three with "OrderContentNull" before any thread is
        // started.
        if(BaseCoreUtil.isEmpty(orderStr)){
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("OrderContentNull");
            chain.error(builder.build());
            return;
        }
        final IPayContext payContext = basePay.getPayContext();
        if(payContext.getActivity() != null){
            // Runs the payV2 call off the calling thread; its result comes back only through
            // mHandler.
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(payContext.getActivity());
                    // 调用支付接口
                    Map<String, String> result = alipay.payV2(orderStr, true);

                    AliPayResult payResult = new AliPayResult(result);
                    // The raw result map is stored as text on the pay object before the main
                    // thread handles the result.
                    basePay.setThirdPluginResult(result.toString());

                    // 结果交给主线程处理
                    Message msg = mHandler.obtainMessage();
                    // obtainMessage targets mHandler, so sendToTarget delivers the result to
                    // AliHandler.handleMessage on the main looper.
                    msg.obj = payResult;
                    msg.sendToTarget();

                    DbLog.i("AliInvokeAction", "aliFastPay return str:", result);
                }
            };

            Thread payThread = new Thread(runnable, "AliInvokeAction");
            payThread.start();
            // Hook runs on the calling thread right after the payment thread starts, possibly
            // before any result arrives.
            onAliPayStart(chain);
        }
        else{
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("ActivityNull");
            chain.error(builder.build());
        }
    }
    protected abstract String getOrderInfo(IChain chain);

    /**
     * Default no-op; subclasses may override it to act when payment starts.
     */
    protected void onAliPayStart(IChain chain) {
    }

    @Override
    public void finish(Object result) {
    }

    private void onSuccess(String resultStatus, String memo) {
        // resultStatus is never null here, because handleMessage defaults it to "".
        if (!resultStatus.equals("9000")) {
            // Every non-"9000" status is attached as third-party error info, so it stays on the
            // pay object even when the chain continues.
            if ((mChain instanceof AbsInterceptorPay)) {
                AbsInterceptorPay interPay = (AbsInterceptorPay) mChain;
                PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
                builder.reportInfo(resultStatus);
                builder.errorCode(resultStatus);
                interPay.setInvokeThirdSdkErrorInfo(builder.build());
            }
            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “6001”（用户中途取消支付操作）
            if ("6001".equals(resultStatus)) {
                PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
                builder.errorCode(resultStatus);
                builder.errorMsg(memo);
                mChain.error(builder.build());
            } else {
                // Statuses other than "9000" and "6001" continue the chain, with the error info
                // set above attached.
                mChain.process();
            }
        } else {
            mChain.process();
        }
        // Called for every result, after the chain has been moved on or ended.
        onAliPayFinish(mChain, resultStatus, memo);
    }

    protected void onAliPayFinish(IChain chain, String resultStatus, String memo) {
    }
}
