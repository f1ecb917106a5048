/*
 * Lets the chain continue only for a logged-in user. Otherwise it fails at step one with code and
 * report "NotLogin" and a localized login prompt.
 */
package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.AbsInterceptorPay;
import com.iqiyi.pay.cashier.pay.PayContextUtils;

import org.velreren.android.video.pay.R;

public class LoginCheckInterceptor implements IPayInterceptor {
    /**
     * Kept so getErrorMsg can reach the pay context; it is set before that call.
     */
    private AbsInterceptorPay mChain;
    @Override
    public void intercept(IChain chain) {
        mChain = (AbsInterceptorPay) chain;
       boolean isLogin =  UserInfoTools.getUserIsLogin();
       if(isLogin){
           chain.process();
       }
       else{
           PayErrorInfo.Builder builder = PayErrorInfo.stepOneError();
           builder.errorCode("NotLogin");
           builder.reportInfo("NotLogin");
           builder.errorMsg(getErrorMsg());
           chain.error(builder.build());
       }
    }

    private String getErrorMsg() {
        return PayContextUtils.getStringFromContext(mChain.getPayContext(), R.string.p_login_toast);
    }

    @Override
    public void finish(Object result) {
    }
}
