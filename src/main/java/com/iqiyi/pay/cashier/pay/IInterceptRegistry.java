package com.iqiyi.pay.cashier.pay;

import com.iqiyi.pay.cashier.pay.interceptor.IPayInterceptor;

/**
 * The ordered interceptors of one payment: AbsInterceptorPay adds them, then walks them with next.
 */
public interface IInterceptRegistry {

    void add(IPayInterceptor interceptor);

    IPayInterceptor next();

    IPayInterceptor current();
}
