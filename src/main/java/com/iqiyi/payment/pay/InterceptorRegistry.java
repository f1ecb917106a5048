/*
 * Cursor over interceptors: next advances, getCurrent repeats the last one handed out.
 */
package com.iqiyi.payment.pay;

public interface InterceptorRegistry {

    void addInterceptor(Interceptor2 interceptor);

    Interceptor2 next();
    
    Interceptor2 getCurrent();
}
