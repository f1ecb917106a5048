/*
 * One pay-chain step; it advances or fails through the callback and takes late data via resume.
 */
package com.iqiyi.payment.pay;

public interface Interceptor2 {

    void proceed(InterceptorCallback callback);

    void resume(Object payData);
    /**
     * 拦截器回调
     */
    interface InterceptorCallback {

        void process();

        void error(PayError failModel);
    }
}
