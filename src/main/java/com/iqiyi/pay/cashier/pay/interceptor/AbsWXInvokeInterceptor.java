/*
 * Sends a WeChat request built by the subclass and maps the PayResp passed to finish onto the
 * chain. intercept creates the API for the pay context's activity and the configured app id. A
 * null request fails with "WXNull", a failed send records "SendFail" and continues the chain, and
 * a successful send waits for finish. finish stores extData as the third-party result and records
 * any non-zero errCode as "WX" plus the code. It ends the pay with an error only for -2 and
 * otherwise calls process. A null or non-PayResp result is recorded as "WXFinishNull" or
 * "WXFinishWrong", and the chain continues.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.app.Activity;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class AbsWXInvokeInterceptor implements IPayInterceptor {
    private IChain mChain;
    /**
     * Protected so subclasses can reach the pay object in finish; it is set by intercept, so
     * finish needs a prior intercept.
     */
    protected AbsInterceptorPay mBasePay;

    public AbsWXInvokeInterceptor() {
    }

    @Override
    public void intercept(IChain chain) {
        mChain = chain;
        mBasePay = (AbsInterceptorPay) mChain;
        IPayContext payContext = mBasePay.getPayContext();
        Activity activity = payContext.getActivity();
        // The boolean is createWXAPI's signature-check flag.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, PayBaseInfoUtils.getWeiXinAppId(), true);
        BaseReq req = getReq(chain);
        if (req == null) {

            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("WXNull");
            chain.error(builder.build());
        } else if (!api.sendReq(req)) {
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("SendFail");
            mBasePay.setInvokeThirdSdkErrorInfo(builder.build());
            // A send failure does not end the chain; process continues with the error info
            // attached.
            chain.process();
        }

    }

    protected abstract BaseReq getReq(IChain chain);

    @Override
    public void finish(Object result) {
        if (result instanceof PayResp) {
            PayResp resp = (PayResp) result;
            String errorCode = String.valueOf(resp.errCode);
            String errorMsg = resp.errStr;
            String extData = resp.extData;
            if(extData == null) {
                // Null extData is stored as "", so setThirdPluginResult is never passed null.
                extData = "";
            }
            mBasePay.setThirdPluginResult(extData);
            if (resp.errCode != 0) {
                PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
                builder.reportInfo(getMsg(resp));
                mBasePay.setInvokeThirdSdkErrorInfo(builder.build());
                if(resp.errCode == -2){
                    PayErrorInfo.Builder builder2 = PayErrorInfo.stepThreeError();
                    builder2.errorCode(errorCode);
                    builder2.errorMsg(errorMsg);
                    // -2 ends the pay through mBasePay.error with the response's code and message.
                    // Other non-zero codes, e.g. -1, record "WX-1" and continue.
                    mBasePay.error(builder2.build());
                }
                else {
                    mChain.process();
                }

            } else {
                mChain.process();
            }
        } else {
            if(result == null){
                PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
                builder.reportInfo("WXFinishNull");
                mBasePay.setInvokeThirdSdkErrorInfo(builder.build());
            }
            else{
                PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
                builder.reportInfo("WXFinishWrong");
                mBasePay.setInvokeThirdSdkErrorInfo(builder.build());
            }
            mChain.process();
        }

    }

    /**
     * For example, errCode -1 gives "WX-1".
     */
    private String getMsg(PayResp resp) {
        return "WX" + resp.errCode;
    }
}
