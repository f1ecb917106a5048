package com.iqiyi.pay.cashier.pay;

import com.iqiyi.pay.cashier.beans.PayErrorInfo;

/**
 * One way to pay (a cashier's pay type): PayCenter picks it from its factory, runs it with the
 * order's argument and hears back through the callback; reInvoke resumes it with what a pay app
 * returned.
 */
public interface IPay<Arg, Result> {

    void pay(Arg arg, IPayCallback<Arg, Result> callback);

    boolean isRunning();

    void clear();

    void reInvoke(Object reInvokeData);

    interface IPayCallback<Arg, Result> {

        void onSuccess(Arg arg, Result result);

        void onActionError(Arg arg, PayErrorInfo errorInfo);
    }
}
