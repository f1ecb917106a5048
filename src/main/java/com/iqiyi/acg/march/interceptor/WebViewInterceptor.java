/*
 * Applies the same version check as the RN interceptor, but the entry comes from
 * March.findCallback and qualifying requests go to "DynamicWebViewComponent". All other requests
 * pass through as received.
 */
package com.iqiyi.acg.march.interceptor;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.dynamic.DynamicWebViewInfo;

public class WebViewInterceptor implements Interceptor2 {

    @Override
    public boolean intercept(Chain chain) {
        MarchRequest marchRequest = chain.getRequest();
        String componentId = marchRequest.getComponentId();
        DynamicWebViewInfo webViewInterceptor = March.findCallback(componentId);
        if(webViewInterceptor != null){
            long userV = March.getVersion2(componentId);
            if(userV == -1){
                //使用内置模块
            }else {
                // Bounds are inclusive: with min 0 and max 10, version 10 reroutes and version 11
                // does not.
                long maxV = webViewInterceptor.getMaxVersion();
                long minV = webViewInterceptor.getMinVersion();
                if(minV <= userV && userV <= maxV){
                    //符合条件的用户使用动态模块
                    MarchRequest reRouteRequest = new MarchRequest(marchRequest.getContext(),
                            marchRequest.getCallerId(), marchRequest.getParams(),
                            "DynamicWebViewComponent", marchRequest.getAction(),
                            marchRequest.isPrintLog(), marchRequest.isDebug());
                    // The rerouted request is built with the seven-argument constructor, so its
                    // execute method is null; context, caller id, params, action and flags are
                    // carried over.
                    return chain.proceed(reRouteRequest);
                }
            }
        }
        return chain.proceed(marchRequest);
    }
}
