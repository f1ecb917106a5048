/*
 * Stops the pay flow when no account is logged in. proceed checks AccountState and calls process
 * when the user is logged in. Otherwise it records a not-logged-in pre-check pingback and fails
 * with an invalid-parameter PayError whose message is a login toast. resume is empty because the
 * check is synchronous.
 */
package com.iqiyi.payment.pay.interceptors;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.pingback.PingbackCode;
import com.iqiyi.basepay.pingback.PingbackDefaultValue;
import com.iqiyi.payment.R;
import com.iqiyi.payment.pay.AbsInterceptorPay;
import com.iqiyi.payment.pay.Interceptor2;
import com.iqiyi.payment.pay.PayError;
import com.iqiyi.payment.pay.PayUtils;

public class LoginInterceptor implements Interceptor2 {

    /**
     * Stored in proceed so that getLoginToast can reach the pay context; it must be set before
     * getLoginToast runs.
     */
    private AbsInterceptorPay payObject;

    @Override
    public void resume(Object result) {

    }

    @Override
    public void proceed(InterceptorCallback callback) {
        payObject = (AbsInterceptorPay) callback;
        boolean hasLogin = AccountState.isLoggedIn();
        if (hasLogin) {
            callback.process();
        } else {
            payObject.setStepC(PingbackDefaultValue.PRE_CHECK, PingbackCode.NOT_LOGIN);
            PayError.ErrorBuilder builder = PayError.invalidParamBuilder();
            builder.setErrorCode("NotLogin");
            builder.setReportInfo("NotLogin");
            builder.setErrorMsg(getLoginToast());
            PayError tmpError = builder.build();
            callback.error(tmpError);
        }
    }

    private String getLoginToast() {
        String defaulWXtoast = PayUtils.getString3(payObject.getPayContext(), R.string.p_login_toast);
        return defaulWXtoast;
    }
}
