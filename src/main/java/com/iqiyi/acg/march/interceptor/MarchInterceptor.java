/*
 * Interceptor contract: each interceptor reads the current request from the Chain and hands that
 * request, or a replacement, to Chain.proceed.
 */
package com.iqiyi.acg.march.interceptor;

import com.iqiyi.acg.march.bean.MarchRequest;

/**
 * March请求处理拦截器
 *
 * <p>
 * 通过对请求的拦截、处理，可以把请求转交给其他组件
 *
 */
public interface MarchInterceptor {
    boolean proceed(Chain chain);

    interface Chain {
        MarchRequest getRequest();

        boolean proceed(MarchRequest request);
    }
}
