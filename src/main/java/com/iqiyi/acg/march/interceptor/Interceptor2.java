/*
 * Interceptor contract: inspect the chain's request, then continue through proceed, possibly with
 * a replaced request.
 */
package com.iqiyi.acg.march.interceptor;

import com.iqiyi.acg.march.bean.MarchRequest;

public interface Interceptor2 {
    boolean intercept(Chain chain);

    interface Chain {
        MarchRequest getRequest();
        boolean proceed(MarchRequest request);
    }
}
