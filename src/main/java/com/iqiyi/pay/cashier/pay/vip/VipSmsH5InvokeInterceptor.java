/*
 * Opens H5PayActivity for SMS VIP payment when DoPayParams carry a redirectUrl and otherwise
 * continues the chain at once; finish stores the page's result, if any, as the plugin result
 * through toString and continues the chain.
 */
package com.iqiyi.pay.cashier.pay.vip;

import android.app.Activity;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;
import com.iqiyi.payment.activity.H5PayActivity;
import com.iqiyi.pay.vippayment.request.params.DoPayParams;

/**
 * H5支付
 *
 */
public class VipSmsH5InvokeInterceptor implements IPayInterceptor {

    /**
     * Set by intercept and read by finish, which must therefore come after intercept.
     */
    protected VipPay mPay;

    @Override
    public void intercept(IChain chain) {
        mPay = (VipPay) chain;
        final Activity activity = mPay.getPayContext().getActivity();
        DoPayParams arg = mPay.getArg();

        if(arg!=null){
            if (!BaseCoreUtil.isEmpty(arg.redirectUrl)) {
                activity.startActivity(H5PayActivity.createIntent(activity, arg.payType, arg.redirectUrl));
            } else {
                chain.process();
            }
        }
    }

    @Override
    public void finish(Object data) {
        if (data != null) {
            mPay.setThirdPluginResult(data.toString());
        }
        mPay.process();
    }
}
