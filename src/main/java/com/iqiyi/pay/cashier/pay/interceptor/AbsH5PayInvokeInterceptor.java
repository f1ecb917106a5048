/*
 * Starts H5PayActivity with a pay type and URL from the subclass, then continues the chain when
 * finish is called. An empty URL or pay type fails at step two with "UrlNull" or "PaytypeNull".
 * finish stores the result's string form when it is not null, then calls process on mPay.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import android.app.Activity;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.IPayContext;
import com.iqiyi.payment.activity.H5PayActivity;

public abstract class AbsH5PayInvokeInterceptor implements IPayInterceptor {
    /**
     * Set in intercept and read in finish, so finish must come after intercept.
     */
    protected AbsInterceptorPay mPay;
    @Override
    public void intercept(IChain chain) {

        mPay = (AbsInterceptorPay) chain;
        IPayContext payContext = mPay.getPayContext();
        final Activity activity = payContext.getActivity();
        String url = getUrl(chain);
        String paytype = getPayType(chain);

        if (BaseCoreUtil.isEmpty(url)) {
            PayErrorInfo.Builder builder = PayErrorInfo.stepTwoError();
            builder.reportInfo("UrlNull");
            chain.error(builder.build());
            return;
        }
        if (BaseCoreUtil.isEmpty(paytype)) {
            PayErrorInfo.Builder builder = PayErrorInfo.stepTwoError();
            builder.reportInfo("PaytypeNull");
            chain.error(builder.build());
            return;
        }
        // getPayType and getUrl are called again here, so they must return the same values that
        // were checked above.
        activity.startActivity(H5PayActivity.createIntent(activity, getPayType(chain), getUrl(chain)));

    }

    protected abstract String getPayType(IChain chain);

    protected abstract String getUrl(IChain chain);

    @Override
    public void finish(Object result) {
        if (result != null) {
            mPay.setThirdPluginResult(result.toString());
        }
        mPay.process();
    }
}
