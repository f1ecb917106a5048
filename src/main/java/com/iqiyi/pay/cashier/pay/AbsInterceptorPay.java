/*
 * Runs a payment as an ordered chain of interceptors taken from a registry, which defaults to
 * LinearInterceptorRegistry. pay stores the argument and callback, then process asks the registry
 * for the next interceptor on the main thread and hands it this object as the chain. Each
 * interceptor calls process again to move on, or error to stop. When the registry yields null the
 * payment succeeds. onSuccess and onError share the mFinished flag, so a pingback and a callback
 * happen at most once, and reInvoke lets an outside event resume the interceptor that currently
 * holds control.
 */
package com.iqiyi.pay.cashier.pay;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.pingback.PayPingbackHelper;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

/**
 * <p/>
 * 本类实现的功能：
 * 1、实现interceptor的链接。
 * <p/>
 * 功能原理如下：
 * - 实现interceptorRegistry，各个interceptor通过chain链接在一起。
 * - {@link #process()} 在主线程上执行下一个interceptor，全部执行完毕则视为成功。
 * - interceptor通过下面2种方法作用于isFinished状态。
 * <ul>
 * <li>#{@link #onSuccess(IPayCallback)} 等价于处理结束。</li>
 * <li>#{@link #onError(IPayCallback, PayErrorInfo)} 等价于处理结束。</li>
 * </ul>
 */
public abstract class AbsInterceptorPay<Arg, Result> implements IPay<Arg, Result>,
        IPayInterceptor.IChain {

    private static final String TAG = "PayCenter-InterceptorPay";
    protected Arg mArg;
    /**
     * Filled by interceptors through setResult and passed to the callback on success; it stays
     * null if none sets it.
     */
    protected Result mQueryResult;

    /**
     * Set by the first onSuccess or onError; later calls to either return at once, so the callback
     * fires at most once per instance.
     */
    protected boolean mFinished;
    private boolean mStarted;
    protected IPayContext mPayContext;
    /**
     * 用于查看结果调用
     */
    private String mSdkResult;

    /**
     * 第三方【如wx】调用的错误错误信息
     */
    private PayErrorInfo mInvokeThirdSdkErrorInfo;

    private IPayCallback<Arg, Result> mCallback;

    /**
     * 管理各个拦截器，将整个支付的流程连接起来。
     */
    private IInterceptRegistry mInterceptorRegistry;
    /**
     * Main-looper handler used to move work onto the main thread; clear nulls it, and after that
     * calls to process from other threads are dropped.
     */
    private Handler mUiHandler;

    public AbsInterceptorPay(IPayContext payContext) {
        this(payContext, null);
    }

    /**
     * A null registry falls back to a new LinearInterceptorRegistry, so mInterceptorRegistry is
     * non-null after construction.
     */
    public AbsInterceptorPay(IPayContext payContext, IInterceptRegistry interceptRegistry) {
        this.mPayContext = payContext;
        this.mUiHandler = new Handler(Looper.getMainLooper());
        if (interceptRegistry == null) {
            this.mInterceptorRegistry = new LinearInterceptorRegistry();
        } else {
            this.mInterceptorRegistry = interceptRegistry;
        }

    }

    @Override
    public void process() {
        // On the main thread the next step runs synchronously, so its exceptions reach the catch
        // in pay. From other threads it is posted and runs later, outside that catch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doProcess();
        } else {
            if (null != mUiHandler) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        doProcess();
                    }
                });
            }
        }
    }

    private void doProcess() {
        // Each call takes one entry from the registry, so every extra call to process starts one
        // more interceptor.
        IPayInterceptor nextInterceptor = mInterceptorRegistry.next();
        // 已经执行完毕，则结束。
        if (null == nextInterceptor) {
            // The registry has run out of interceptors, which counts as success; an empty registry
            // therefore succeeds immediately.
            onSuccess(mCallback);
        } else {
            nextInterceptor.intercept(this);
        }
    }


    public Arg getArg() {
        return mArg;
    }

    public void setResult(Result result) {
        mQueryResult = result;
    }

    public IPayContext getPayContext() {
        return mPayContext;
    }

    public String getThirdPluginResult() {
        return mSdkResult;
    }

    public void setThirdPluginResult(String sdkResult) {
        mSdkResult = sdkResult;
    }

    public void setInvokeThirdSdkErrorInfo(PayErrorInfo errorInfo) {
        mInvokeThirdSdkErrorInfo = errorInfo;
    }

    public void error(PayErrorInfo errorInfo) {
        onError(mCallback, errorInfo);
    }

    protected void onSuccess(IPayCallback<Arg, Result> callback) {
        if (mFinished) {
            DbLog.i(TAG, "pay intercept , because this pay is always finished");
            return;
        }
        mFinished = true;
        DbLog.i(TAG, "pay success");
        PayErrorInfo errorInfo = PayErrorInfo.success().build();
        report(errorInfo);
        if (callback != null) {
            callback.onSuccess(mArg, mQueryResult);
        }
    }

    protected void onError(IPayCallback<Arg, Result> callback, PayErrorInfo errorInfo) {
        if (mFinished) {
            DbLog.i(TAG, "pay intercept , because this pay is always finished");
            return;
        }
        mFinished = true;
        report(errorInfo);
        if (callback != null) {
            // The stored third-party SDK error is attached only to step 4 errors, and only after
            // report has already used it.
            if (errorInfo.getPayStep() == 4 && (null != mInvokeThirdSdkErrorInfo)) {
                errorInfo.thirdInvokeErrorInfo = mInvokeThirdSdkErrorInfo;
            }
            callback.onActionError(mArg, errorInfo);
        }
    }

    @Override
    public void pay(Arg arg, IPayCallback<Arg, Result> callback) {
        // Marked started before the registry check, so even if that check returns early, isRunning
        // reports true.
        mStarted = true;
        mCallback = callback;
        mArg = arg;

        if (null == mInterceptorRegistry) {
            DbLog.i(TAG, "interceptorRegistry can not be null");
            return;
        }
        // An exception thrown synchronously by the chain ends the payment through onError, with
        // the report info PayException.
        try {
            process();
        } catch (Exception e) {
            PayErrorInfo.Builder builder = PayErrorInfo.builder();
            builder.reportInfo("PayException");
            onError(mCallback, builder.build());
        }
    }

    @Override
    public boolean isRunning() {
        // True only between pay and the first onSuccess or onError.
        return (mStarted && !mFinished) ? true : false;
    }

    @Override
    public void reInvoke(Object reInvokeData) {
        if (!isRunning()) {
            return;
        }
        // current is the interceptor most recently returned by next, the one that last received
        // control; its finish gets the data.
        IPayInterceptor currentInterceptor = mInterceptorRegistry.current();
        if (null != currentInterceptor) {
            currentInterceptor.finish(reInvokeData);
        }
    }

    /**
     * 注册当前pay可以执行的interceptor。当前的append方式新增interceptor
     */
    public void addInterceptor(IPayInterceptor interceptor) {
        mInterceptorRegistry.add(interceptor);
    }

    public IInterceptRegistry getInterceptorRegistry() {
        return mInterceptorRegistry;
    }

    public static class ReportInfo {
        public String cash;
        public String partner;
        public String step;
        public String fail;
        public String payType;
        public String appid;
    }

    /**
     * Sends one pay-flow pingback per terminal result. Subclasses fill cash, partner, payType and
     * appid through appendReportInfo; otherwise those fields are sent as null.
     */
    private void report(PayErrorInfo errorInfo) {
        if (null == errorInfo) {
            return;
        }

        ReportInfo info = new ReportInfo();
        //get third invoke report
        String reportInfoB = "";
        // The SDK report info replaces the error's own only for steps 3 and 4, and only when it is
        // non-empty. For example, a step 4 error with stored SDK info X is reported as step 3 with
        // fail X.
        if ((null != mInvokeThirdSdkErrorInfo) && (errorInfo.getPayStep() == 4
                || errorInfo.getPayStep() == 3)) {
            reportInfoB = mInvokeThirdSdkErrorInfo.getReportInfo();
        }

        info.step = String.valueOf(errorInfo.getPayStep());
        if (BaseCoreUtil.isEmpty(reportInfoB)) {
            info.fail = errorInfo.getReportInfo();
        } else {
            info.step = String.valueOf(3);
            info.fail = reportInfoB;
        }
        appendReportInfo(info);
        PayPingbackHelper.sendPayFlowPingback(info.step, info.cash, info.partner, "", info.payType, info.appid, info.fail);
    }

    /**
     * Hook called just before sending, to fill the ReportInfo fields that report leaves unset; it
     * does nothing here.
     */
    protected void appendReportInfo(@NonNull ReportInfo reportInfo) {
    }

    @Override
    public void clear() {
        // Drops any doProcess still queued on the main thread, so a cleared pay does not advance
        // from a pending post.
        if (null != mUiHandler) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
        mInvokeThirdSdkErrorInfo = null;
    }
}
