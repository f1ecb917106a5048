/*
 * Sends a QQ pay request built by the subclass through the open-pay API and maps the response onto
 * the chain. intercept fails with "QQNull" when the request is null or fails checkParams;
 * otherwise it executes the request with the app context and the configured QQ app id. finish
 * copies retCode and retMsg into mCashierPayOrderData when a subclass has set it, and records any
 * non-success as SDK error info. The chain ends with an error only for retCode -1; otherwise it
 * calls process. A result that is not a PayResponse is recorded as "QQFail", and the chain
 * continues.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public abstract class AbsQQInvokeInterceptor implements IPayInterceptor {
    protected IChain mChain;
    /**
     * Not assigned in this class; subclasses set it so that finish can copy the response code and
     * message into it.
     */
    protected CashierPayOrderData mCashierPayOrderData;

    public AbsQQInvokeInterceptor() {
    }

    @Override
    public void intercept(IChain chain) {
        mChain = chain;
        QYPayManager payManager = QYPayManager.getInstance();
        IOpenApi api = OpenApiFactory.getInstance(payManager.mContext, PayBaseInfoUtils.getQQAppId());
        BaseApi request = getApi(chain);
        // The null test runs first, so checkParams is never called on a null request.
        if (request != null && request.checkParams()) {
            api.execApi(request);
        } else {
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("QQNull");
            chain.error(builder.build());
        }
    }

    protected abstract BaseApi getApi(IChain chain);

    @Override
    public void finish(Object result) {
        if (result instanceof PayResponse) {
            PayResponse response = (PayResponse) result;
            if (mCashierPayOrderData != null) {
                mCashierPayOrderData.errorCode = String.valueOf(response.retCode);
                mCashierPayOrderData.errorMsg = response.retMsg;
            }
            if (!response.isSuccess()) {
                PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
                // Report text is "QQ" followed by retCode, e.g. retCode 5 gives "QQ5".
                builder.reportInfo(getMsg(response));
                setErrorInfo(builder.build());
                if(response.retCode == -1){
                    PayErrorInfo.Builder builder2 = PayErrorInfo.stepThreeError();
                    builder2.errorCode(String.valueOf(response.retCode));
                    builder2.errorMsg(response.retMsg);
                    // Only -1 ends the chain, with an error built from the response; other
                    // failures continue via process with the error info attached.
                    mChain.error(builder2.build());
                }
                else{
                    mChain.process();
                }
            } else {

                mChain.process();
            }
        } else {
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("QQFail");
            setErrorInfo(builder.build());
            mChain.process();
        }
    }

    private void setErrorInfo(PayErrorInfo error) {
        // Only an AbsInterceptorPay chain can hold the info; for any other chain type it is not
        // stored.
        if(mChain instanceof AbsInterceptorPay){
            ((AbsInterceptorPay)mChain).setInvokeThirdSdkErrorInfo(error);
        }
    }

    private String getMsg(PayResponse response) {
        return "QQ" + response.retCode;
    }
}
