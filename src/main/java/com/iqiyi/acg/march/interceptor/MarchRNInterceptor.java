/*
 * Redirects a request to DynamicRNComponent when March has a JS bundle for the component and the
 * component's module version lies within that bundle's inclusive range. Otherwise it forwards the
 * chain's current request. The rewritten request keeps the context, caller, params, action and
 * both flags.
 */
package com.iqiyi.acg.march.interceptor;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bundle.JSBundle;

/**
 *<p>
 * 应用启动时已经在March中配置了{@link com.iqiyi.acg.march.bundle.JSBundle}的映射关系
 *
 * <p>
 * 运行时候根据组件名、版本匹配到对应bundle，然后修改request，把请求转交给DynamicRNComponent
 */
public class MarchRNInterceptor implements MarchInterceptor {
    @Override
    public boolean proceed(Chain chain) {
        MarchRequest request = chain.getRequest();
        String componentId = request.getComponentId();
        JSBundle phBundle = March.getModuleJSBundle(componentId);
        if (phBundle != null) {
            long moduleVersion = March.getModuleVersion(componentId);
            // A version of -1 is excluded before the range test. With a bundle range of 1 to 3,
            // version 3 matches and version 4 falls through.
            if (moduleVersion != -1 && phBundle.getMinVersion() <= moduleVersion && phBundle.getMaxVersion() >= moduleVersion) {
                MarchRequest newMarchRequest = new MarchRequest(request.getContext(),
                        request.getCallerId(),
                        request.getParams(),
                        "DynamicRNComponent",
                        request.getAction(),
                        request.isPrintLog(),
                        request.isDebug());
                return chain.proceed(newMarchRequest);
            }
        }
        return chain.proceed(chain.getRequest());
    }
}
