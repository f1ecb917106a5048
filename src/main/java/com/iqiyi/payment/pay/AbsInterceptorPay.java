/*
 * Runs one payment as a chain of interceptors on the main thread and reports a single outcome to
 * the caller. pay() stores the argument, callback and QoS model, then process() pulls the next
 * interceptor from the registry and hands it this object; the interceptor calls process() to
 * advance or error() to fail, and an exhausted registry means success. onSuccess and onError share
 * the mFinished flag, so only the first outcome reaches the callback and the QoS pingback. The
 * setter methods at the end fill the shared QoS model as steps happen, and setNetTime sends a
 * pingback that report() held back.
 */
package com.iqiyi.payment.pay;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.pingback.QosDataModel;
import com.iqiyi.basepay.pingback.QosPingbackSender;
import com.iqiyi.basepay.pingback.QosSteps;
import com.iqiyi.psdk.base.utils.StringUtils2;
import java.util.HashMap;

public abstract class AbsInterceptorPay<Arg, Result> implements IPay<Arg, Result>,Interceptor2.InterceptorCallback {

    private static final String TAG = "PayCenter-InterceptorPay";
    private InterceptorRegistry mInterceptorRegistry;
    /**
     * Set by the first onSuccess or onError and never cleared, so an instance reports one outcome
     * and isRunning stays false afterwards.
     */
    protected boolean mFinished;
    /**
     * Set by pay(); with mFinished it makes isRunning true only between pay() and the first
     * outcome.
     */
    private boolean mStarted;
    /**
     * When true, onSuccess skips report(), so a successful pay sends no QoS pingback from this
     * class.
     */
    private boolean isVip2;
    protected PayContext mPayContext;
    /**
     * Bound to the main looper; process() posts through it from other threads, and clear() drops
     * pending posts and sets it to null.
     */
    private Handler mUiHandler;
    //error info from invoking the third-party sdk
    private PayError mInvokeThirdSdkErrorInfo;
    /**
     * Handed to the callback on success; filled through setResult before the chain ends.
     */
    protected Result mQueryResult;
    protected Arg mArg;
    /**
     * Passed unchanged to onSuccess as the SDK status code.
     */
    private String mSdkStatusCode;
    private IPayCallback<Arg, Result> mCallback;
    private String mSdkResult;

    //pingback data
    private boolean mSendPingback = true;
    /**
     * Shared QoS record filled by the setters below and sent by sendQosPay; the setters do nothing
     * while it is null.
     */
    public QosDataModel mQosModel;
    public String dopayRequestTime = "";
    public String checkRequestTime = "";

    public AbsInterceptorPay(PayContext payContext) {
        this(payContext, null);
    }

    /**
     * A null registry falls back to a plain InterceptorList, so mInterceptorRegistry is set after
     * construction.
     */
    public AbsInterceptorPay(PayContext payContext, InterceptorRegistry interceptorRegistry) {
        mPayContext = payContext;
        mUiHandler = new Handler(Looper.getMainLooper());
        if (interceptorRegistry == null) {
            mInterceptorRegistry = new InterceptorList();
        } else {
            mInterceptorRegistry = interceptorRegistry;
        }
    }

    public void setIsVip2(boolean isVip2) {
        this.isVip2 = isVip2;
    }

    public void setResult(Result result){
        mQueryResult = result;
    }

    public Result getResult(){
        return mQueryResult;
    }

    public void setArg(Arg arg){
        this.mArg = arg;
    }
    public Arg getArg(){
        return mArg;
    }

    public PayContext getPayContext() {
        return mPayContext;
    }

    public void setSdkStatus(String code){
        mSdkStatusCode = code;
    }

    public void setInvokeThirdSdkErrorInfo(PayError errorInfo){
        mInvokeThirdSdkErrorInfo = errorInfo;
    }

    public void setThirdPluginResult(String result){
        mSdkResult = result;
    }

    public String getThirdPluginResult(){
        return mSdkResult;
    }

    public void addInterceptor(Interceptor2 interceptor) {
        mInterceptorRegistry.addInterceptor(interceptor);
    }

    public InterceptorRegistry getInterceptorRegistry() {
        return mInterceptorRegistry;
    }

    /**
     * Records the call's state before starting the chain, since interceptors and callbacks read
     * mArg, mCallback and mQosModel. An exception thrown while the chain runs inline becomes a
     * code-0 PayError with report info PayException; a chain posted to the main thread runs
     * outside this try.
     */
    @Override
    public void pay(Arg arg, QosDataModel qosDataModel, boolean sendPingback, IPayCallback<Arg, Result> callback) {
        mStarted = true;

        mCallback = callback;
        mArg = arg;

        //set data for pingback
        mQosModel = qosDataModel;
        mSendPingback = sendPingback;

        if(mInterceptorRegistry == null){
            Log2.logInfo(TAG, "interceptorRegistry can not be null");
            return;
        }
        try {
            process();
        } catch (Exception e) {
            PayError.ErrorBuilder builder=PayError.builder();
            builder.setReportInfo("PayException");
            onError(mCallback, builder.build());
        }
    }

    @Override
    public boolean isRunning() {
        return mStarted && !mFinished;
    }

    /**
     * Drops queued main-thread steps and the stored SDK error but leaves mFinished alone, so a
     * cleared pay started off the main thread stops advancing without calling back.
     */
    @Override
    public void clear() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }
        mInvokeThirdSdkErrorInfo = null;
    }

    /**
     * Hands new data to the interceptor last returned by next(), which is the one waiting; ignored
     * before pay() and after the outcome.
     */
    @Override
    public void reInvoke(Object payData) {
        if (!isRunning()) {
            return;
        }
        Interceptor2 interceptor = mInterceptorRegistry.getCurrent();
        if(interceptor != null){
            interceptor.resume(payData);
        }
    }

    /**
     * Interceptors call this to advance; the work runs on the main thread, inline when already
     * there and posted otherwise.
     */
    @Override
    public void process() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doProcess();
        } else if (mUiHandler != null) {//post to the ui thread; mUiHandler is null once clear() has run
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    doProcess();
                }
            });
        }
    }

    /**
     * Interceptors call this to end the chain with a failure; only the first outcome counts.
     */
    @Override
    public void error(PayError error) {
        onError(mCallback, error);
    }

    /**
     * Example: with interceptors A and B, pay() gives A, A's process() gives B, and B's process()
     * finds next() null and ends in onSuccess.
     */
    private void doProcess() {
        Interceptor2 currentInterceptor = mInterceptorRegistry.next();
        if (currentInterceptor == null) {
            onSuccess(mCallback);
        } else {
            currentInterceptor.proceed(this);
        }
    }

    /**
     * The timeout-coded error only serves as the non-null argument report() needs; it is never
     * passed to the callback.
     */
    protected void onSuccess(IPayCallback<Arg, Result> callback) {
        if (mFinished) {
            Log2.logInfo(TAG, "pay intercept , because this pay is always finished");
            return;
        }
        mFinished = true;

        Log2.logInfo(TAG, "pay success");

        if(!isVip2) {
            report(PayError.timeoutBuilder().build());
        }

        if (callback != null) {
            callback.onSuccess(mArg, mQueryResult, mSdkStatusCode, dopayRequestTime, mQosModel);
        }
    }

    /**
     * Reports before calling back, and attaches the stored SDK error as cause only for code
     * THIRD_SDK_ERROR, not for cancel.
     */
    protected void onError(IPayCallback<Arg, Result> callback, PayError error) {
        if (mFinished) {
            Log2.logInfo(TAG, "pay intercept , because this pay is always finished");
            return;
        }
        mFinished = true;
        report(error);

        if (callback != null) {
            if(error.getCode()== PayError.THIRD_SDK_ERROR && mInvokeThirdSdkErrorInfo!=null){
                error.cause=mInvokeThirdSdkErrorInfo;
            }
            callback.onActionError(mArg, error);
        }
    }

    /**
     * Nothing is sent when pingbacks are off for this pay or error is null; appendReportInfo lets
     * a subclass fill a fresh PingbackInfo on every report.
     */
    private void report(PayError error) {
        if(!mSendPingback){
            return;
        }

        if(error==null){
            return;
        }

        PingbackInfo pingbackInfo=new PingbackInfo();
        String reportInfo="";
        if(mInvokeThirdSdkErrorInfo!=null && (error.getCode()==PayError.THIRD_SDK_ERROR || error.getCode()==PayError.THIRD_SDK_CANCEL)){
            reportInfo=mInvokeThirdSdkErrorInfo.getReportInfo();
        }

        String.valueOf(error.getCode());
        if(!StringUtils2.isEmpty(reportInfo)){
            String.valueOf(3);
        }else{
            error.getReportInfo();
        }
        appendReportInfo(pingbackInfo);

        // A step-E failure that waits on dopay timings is held back here; setNetTime sends it once
        // the network figures arrive, so the pingback goes out with them.
        if (mQosModel!= null && mQosModel.diy_step.equals(QosSteps.STEP_E) && !StringUtils2.isEmpty(mQosModel.diy_failtype) && mQosModel.needDopayWait){
            return;
        }else {
            sendQosPay();
        }
    }

    private void sendQosPay() {
        QosPingbackSender.send(mQosModel);
    }

    /**
     * Hook for subclasses; the base does nothing.
     */
    protected void appendReportInfo(@NonNull PingbackInfo pingbackInfo) {

    }

    /**
     * Plain holder handed to appendReportInfo; all fields are public and start null.
     */
    public static class PingbackInfo {
        public String payType;
        public String orderId;
        public String sessionId;
        public String extra;

        public PingbackInfo() {
        }
    }

    /**
     *设置dotm
     */
    public void setDotm(String dopm,String payType, String pos){
        // An empty payType keeps the earlier diy_paytype, while dotm and the order field are
        // overwritten even when empty; pos is what goes into diy_orderid.
        if (mQosModel != null){

            mQosModel.diy_dotm = dopm;
            if (!StringUtils2.isEmpty(payType)){
                mQosModel.diy_paytype = payType;
            }
            mQosModel.diy_orderid = pos;
        }
    }

    /**
     * 设置sdktm
     */
    public void setSdktm(String time,String failCode,String errMsg){
        // failCode goes to diy_failtype and errMsg to diy_failcode; the step setters below store
        // their arguments the same way.
        if (mQosModel != null){
            mQosModel.diy_sdktm = time;
            mQosModel.diy_failtype = failCode;
            mQosModel.diy_failcode = errMsg;
        }
    }
    /**
     * 设置网络相连耗时分布
     */
    public void setNetTime(HashMap<String,String> map){
        // A null map blanks all six timing fields; a map missing a key sets that field to null,
        // since HashMap.get returns null.
        if (mQosModel == null){
            return;
        }
        if (map != null) {
            mQosModel.diy_dnstm = map.get("diy_dnstm");
            mQosModel.diy_ssltm = map.get("diy_ssltm");
            mQosModel.diy_tcpcontm = map.get("diy_tcpcontm");
            mQosModel.diy_bizrestm = map.get("diy_bizrestm");
            mQosModel.diy_sendreqtm = map.get("diy_sendreqtm");
            mQosModel.diy_bizlatencytm = map.get("diy_bizlatencytm");
        }else{
            mQosModel.diy_dnstm = "";
            mQosModel.diy_ssltm = "";
            mQosModel.diy_tcpcontm = "";
            mQosModel.diy_bizrestm = "";
            mQosModel.diy_sendreqtm = "";
            mQosModel.diy_bizlatencytm = "";
        }
        if(mQosModel != null && mQosModel.diy_step == QosSteps.STEP_E && !StringUtils2.isEmpty(mQosModel.diy_failtype) && mQosModel.needDopayWait){
            //网络相关的pingback需要后发  放在获取到网络请求相关信息的地方发送
            sendQosPay();
        }

    }
    /**
     * 设置步骤C
     */
    public void setStepC(String failCode,String errMsg){
        // Each step setter overwrites the step and both failure fields, so the last call before a
        // send decides what is reported.
        if (mQosModel != null){
            mQosModel.diy_step = QosSteps.STEP_C;

            mQosModel.diy_failtype = failCode;
            mQosModel.diy_failcode = errMsg;
        }
    }
    /**
     * 设置步骤E
     */
    public void setStepE(String failCode,String errMsg){
        if (mQosModel != null){
            // Step E with a failure type makes report() defer the pingback when the model's
            // needDopayWait is set.
            mQosModel.diy_step = QosSteps.STEP_E;

            mQosModel.diy_failtype = failCode;
            mQosModel.diy_failcode = errMsg;
        }

    }
    /**
     * 设置步骤F
     */
    public void setStepF(String failCode,String errMsg){
        if (mQosModel != null){
            mQosModel.diy_step = QosSteps.STEP_F;
            mQosModel.diy_failtype = failCode;
            mQosModel.diy_failcode = errMsg;
        }

    }

    /**
     * 设置步骤G
     */
    public void setStepG(String failCode,String errMsg){
        if (mQosModel != null){
            mQosModel.diy_step = QosSteps.STEP_G;
            mQosModel.diy_failtype = failCode;
            mQosModel.diy_failcode = errMsg;
        }

    }

    /**
     * 设置关闭结束的状态
     */
    public void setLastStep(String diy_checktm,String diy_failtype,String diy_failcode){
        // Marks the pay closed. Without an earlier failcode, an empty diy_failcode gives
        // STEP_CLOSED with blank failure fields and a given one gives STEP_CLOSED_FAIL with the
        // given values; with an earlier failcode only the step changes, so the first failure's
        // details stay. Example: earlier failcode set, argument empty, gives STEP_CLOSED with the
        // old failure fields.
        if (mQosModel != null){
            mQosModel.diy_checktm = diy_checktm;
            mQosModel.diy_closed = "1";
            if (StringUtils2.isEmpty(mQosModel.diy_failcode)){
                //如果没设置失败code 说明没发生过逻辑上的错误
                if (StringUtils2.isEmpty(diy_failcode)){
                    //如果是支付方式的关闭 那么各环节没有逻辑上的失败
                    mQosModel.diy_step = QosSteps.STEP_CLOSED;
                    mQosModel.diy_failtype = "";
                    mQosModel.diy_failcode = "";
                }else{
                    mQosModel.diy_step = QosSteps.STEP_CLOSED_FAIL;
                    mQosModel.diy_failtype = diy_failtype;
                    mQosModel.diy_failcode = diy_failcode;
                }

            }else{
                if (StringUtils2.isEmpty(diy_failcode)){
                    //如果是支付方式的关闭 那么各环节没有逻辑上的失败
                    mQosModel.diy_step = QosSteps.STEP_CLOSED;
                }else{
                    mQosModel.diy_step = QosSteps.STEP_CLOSED_FAIL;
                }
            }
        }
    }
}
