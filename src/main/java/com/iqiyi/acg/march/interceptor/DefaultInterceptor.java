package com.iqiyi.acg.march.interceptor;

/**
 * Passes the request on unchanged; March puts one at each end of every call's chain.
 */
public class DefaultInterceptor implements Interceptor2 {
    @Override
    public boolean intercept(Chain chain) {
        return chain.proceed(chain.getRequest());
    }
}
