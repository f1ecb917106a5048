/*
 * Runs the BaiduUserInfoTools binding step for a VipPay chain before payment continues. intercept
 * reads mPayDoPayData.content; if it is present, it initialises the SAPI helper and calls
 * bindBaidu. The callback then either calls process or ends the chain with a step-three error
 * carrying the failure text. Empty content fails with "OrderContentNull". Any exception thrown
 * synchronously becomes a "PayException" error with a localized message. finish does nothing,
 * because the callback drives the chain.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.app.Activity;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.baidu.BaiduUserInfoTools;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.pay.cashier.pay.vip.VipPay;

import org.velreren.android.video.pay.R;

public abstract class AbsBaiduSdkInvokeInterceptor implements IPayInterceptor {
    private boolean mIsSign;

    public AbsBaiduSdkInvokeInterceptor(boolean isSign) {
        mIsSign = isSign;
    }

    @Override
    public void intercept(final IChain chain) {
        // Requires a VipPay chain; the cast sits outside the try block.
        VipPay pay = (VipPay) chain;
        // Catches exceptions from reading mPayDoPayData, such as a null field, and from starting
        // the binding; asynchronous failures arrive through onFail instead.
        try {
            String partnerOrder = pay.mPayDoPayData.content;
            if (!BaseCoreUtil.isEmpty(partnerOrder)) {
                BaiduUserInfoTools.initBaiduSapi();
                DbLog.i("BaiduSdkInvokeInterceptor", "do BaiduSdk1");
                BaiduUserInfoTools.bindBaidu(new PayCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        DbLog.i("BaiduSdkInvokeInterceptor", "do BaiduSdk onSuccess");
                        chain.process();
                    }

                    @Override
                    public void onFail(Object error) {
                        // The same string is used as code and message, e.g. an error "E1" gives
                        // code "E1" and message "E1".
                        onFailed(String.valueOf(error), String.valueOf(error));
                    }

                    public void onFailed(String failedCode, String failedMessage) {
                        DbLog.e("BaiduSdkInvokeInterceptor", "do BaiduSdk onFailed:" + failedCode + "," + failedMessage);
                        PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
                        builder.reportInfo(failedCode);
                        builder.errorCode(failedCode);
                        builder.errorMsg(failedMessage);
                        chain.error(builder.build());
                    }
                });
            } else {
                // Unlike the other failure branches, this one is built with PayErrorInfo.builder()
                // rather than stepThreeError().
                PayErrorInfo.Builder builder = PayErrorInfo.builder();
                builder.reportInfo("OrderContentNull");
                chain.error(builder.build());
            }
        } catch (Exception e) {
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("PayException");
            builder.errorMsg(getErrorMsg(pay, e));
            chain.error(builder.build());
            DbLog.e(e);
        }

    }
    /**
     * Returns the localized binding-error text from the pay context's activity; the exception is
     * not included in the message.
     */
    private String getErrorMsg(VipPay pay, Exception e) {
        IPayContext payContext = pay.getPayContext();
        Activity activity = payContext.getActivity();
        return activity.getString(R.string.pay_vip_baidusdk_pass_error);
    }

    @Override
    public void finish(Object result) {
    }
}
