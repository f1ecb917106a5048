/*
 * Opens an Alipay signing URL with an ACTION_VIEW intent, then continues the chain when finish is
 * called. intercept fails at step three with "ActivityNull" or "OrderContentNull" when the
 * activity or the subclass URL is missing. finish ignores its argument and calls process on the
 * stored chain.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;

public abstract class AbsAliSignInvokeInterceptor implements IPayInterceptor {
    private IChain mChain;
    @Override
    public void intercept(IChain chain) {
        mChain = chain;
        String url;

        AbsInterceptorPay basePay = (AbsInterceptorPay) chain;
        IPayContext payContext = basePay.getPayContext();
        final Activity activity = payContext.getActivity();
        if (activity == null) {
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("ActivityNull");
            chain.error(builder.build());
            return;
        }
        url = getOrderInfo(chain);
        if(BaseCoreUtil.isEmpty(url)){
            PayErrorInfo.Builder builder = PayErrorInfo.stepThreeError();
            builder.reportInfo("OrderContentNull");
            chain.error(builder.build());
        } else {
            // FLAG_ACTIVITY_NEW_TASK starts the viewer in a new task; the chain does not move on
            // until finish.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getOrderInfo(chain)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
    protected abstract String getOrderInfo(IChain chain);

    @Override
    public void finish(Object result) {
        // The result is ignored; finish must come after intercept has set mChain.
        mChain.process();
    }
}
