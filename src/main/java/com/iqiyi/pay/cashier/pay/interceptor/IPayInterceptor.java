package com.iqiyi.pay.cashier.pay.interceptor;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;
import com.iqiyi.pay.cashier.pay.IPayContext;

/**
 * One step of a payment (sign-in check, app check, order, pay app, result query): it does its work
 * and goes on with chain.process(), or stops the payment with chain.error(...); finish hands it
 * what the pay app returned.
 */
public interface IPayInterceptor {

    void intercept(IChain chain);

    void finish(Object result);

    interface IChain {

        void process();

        void error(PayErrorInfo errorInfo);

        IPayContext getPayContext();

        void setInvokeThirdSdkErrorInfo(PayErrorInfo errorInfo);
    }
}
