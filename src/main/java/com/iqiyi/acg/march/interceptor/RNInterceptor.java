/*
 * Reroutes a request to the component "DynamicRNComponent" when March holds an RN entry for its
 * component id and the version from March.getVersion2 lies in that entry's range. Otherwise the
 * request proceeds unchanged.
 */
package com.iqiyi.acg.march.interceptor;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.dynamic.DynamicRNInfo;

public class RNInterceptor implements Interceptor2 {

    @Override
    public boolean intercept(Chain chain){
        MarchRequest marchRequest = chain.getRequest();
        String componentId = marchRequest.getComponentId();
        DynamicRNInfo interceptor2 = March.getInterceptor(componentId);
        if(interceptor2 != null){
            long userV = March.getVersion2(componentId);
            // -1 keeps the built-in module: this branch does nothing, and control falls to the
            // final proceed with the original request.
            if(userV == -1){
                //使用内置模块
            }else {
                long maxV = interceptor2.getMaxVersion();
                long minV = interceptor2.getMinVersion();
                // The range is inclusive at both ends; with minimum 0 and maximum Long.MAX_VALUE
                // every version from 0 up qualifies, while a negative version other than -1 falls
                // through unchanged.
                if(minV <= userV && userV <= maxV){
                    //符合条件的用户使用动态模块
                    MarchRequest reRouteRequest = new MarchRequest(marchRequest.getContext(),
                            marchRequest.getCallerId(), marchRequest.getParams(),
                            "DynamicRNComponent", marchRequest.getAction(),
                            marchRequest.isPrintLog(), marchRequest.isDebug());
                    return chain.proceed(reRouteRequest);
                }
            }
        }
        return chain.proceed(chain.getRequest());
    }
}
