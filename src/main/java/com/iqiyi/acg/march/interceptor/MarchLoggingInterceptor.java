/*
 * Passes the chain's current request on untouched and returns the chain's result.
 */
package com.iqiyi.acg.march.interceptor;

/**
 * 日志拦截器
 *
 * <p>
 * 该拦截器不做拦截处理，直接放行请求
 *
 */

public class MarchLoggingInterceptor implements MarchInterceptor {
    @Override
    public boolean proceed(Chain chain) {
        return chain.proceed(chain.getRequest());
    }
}
