/*
 * Redirects a March request to DynamicWebViewComponent when March has an H5 bundle registered for
 * the target component and the component's module version falls inside that bundle's range.
 * Otherwise the original request passes on unchanged. In both cases the chain continues, and its
 * boolean result is returned.
 */
package com.iqiyi.acg.march.interceptor;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bundle.H5Bundle;

/**
 * H5插件拦截器
 *
 * <p>
 * 应用启动时已经在March中配置了{@link com.iqiyi.acg.march.bundle.H5Bundle}的映射关系
 *
 * <p>
 * 运行时候根据组件名、版本匹配到对应bundle，然后修改request，把请求转交给DynamicWebViewComponent
 */
public class MarchH5Interceptor implements MarchInterceptor {
    @Override
    public boolean proceed(Chain chain) {
        MarchRequest fromRequest = chain.getRequest();
        String componentId = fromRequest.getComponentId();
        H5Bundle h5Bundle = March.getModuleH5Bundle(componentId);
        if (h5Bundle != null) {
            long moduleVersion = March.getModuleVersion(componentId);
            // A version of -1 never matches. Otherwise both bounds are inclusive, so with a range
            // of 3 to 9 a version of 5 or 9 redirects and 10 does not.
            if (moduleVersion != -1 && h5Bundle.getMinVersion() <= moduleVersion && h5Bundle.getMaxVersion() >= moduleVersion) {
                // Copies every field of the incoming request except the component name.
                MarchRequest toRequest = new MarchRequest(fromRequest.getContext(),
                        fromRequest.getCallerId(),
                        fromRequest.getParams(),
                        "DynamicWebViewComponent",
                        fromRequest.getAction(),
                        fromRequest.isPrintLog(),
                        fromRequest.isDebug());
                return chain.proceed(toRequest);
            }
        }
        return chain.proceed(fromRequest);
    }
}
