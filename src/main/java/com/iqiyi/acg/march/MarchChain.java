/*
 * Passes a MarchRequest through a list of interceptors and then to the component registered for
 * its id. Each proceed call hands the first interceptor a new chain over the remaining sublist, so
 * an interceptor continues the request by calling proceed on that chain. Once the list is null or
 * empty, the component is looked up and called.
 */
package com.iqiyi.acg.march;

import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.interceptor.MarchInterceptor;
import com.iqiyi.acg.march.service.IMarchComponent;

import java.util.List;

class MarchChain implements MarchInterceptor.Chain {
    private final List<MarchInterceptor> mMarchInterceptors;

    private MarchRequest mMarchRequest;

    MarchChain(List<MarchInterceptor> MarchInterceptors) {
        mMarchInterceptors = MarchInterceptors;
    }

    MarchChain(List<MarchInterceptor> MarchInterceptors, MarchRequest MarchRequest) {
        mMarchInterceptors = MarchInterceptors;
        mMarchRequest = MarchRequest;
    }

    @Override
    public MarchRequest getRequest() {
        return mMarchRequest;
    }

    @Override
    public boolean proceed(MarchRequest MarchRequest) {
        mMarchRequest = MarchRequest;
        if (mMarchInterceptors != null && mMarchInterceptors.size() > 0) {
            MarchInterceptor interceptor = mMarchInterceptors.get(0);
            // subList returns a view of the same list, so the list must not be structurally
            // modified while a request is moving down the chain.
            List<MarchInterceptor> restInterceptors = mMarchInterceptors.subList(1, mMarchInterceptors.size());
            boolean result = interceptor.proceed(new MarchChain(restInterceptors, mMarchRequest));
            return result;
        } else {
            // If no component is registered for the id, the call returns false without throwing,
            // even in debug mode.
            IMarchComponent component = March.getRegisteredComponent(MarchRequest.getComponentId());
            if (null == component) {
                return false;
            }
            boolean result = false;
            boolean arouted = false;
            Exception exception = null;
            try {
                // A null or empty action uses the single-argument onCall, and arouted records this
                // so the debug message names that path.
                if (mMarchRequest.getAction() == null || "".equals(mMarchRequest.getAction())) {//deprecated
                    arouted = true;
                    result = component.onCall(mMarchRequest);
                } else {
                    result = component.onCall(mMarchRequest, mMarchRequest.getContext(), mMarchRequest.getAction(), mMarchRequest.getParams());
                }
            } catch (Exception e) {
                exception = e;
                exception.printStackTrace();
            }
            // Both a false return and a caught exception, which leaves result false, throw only
            // for debug requests; otherwise false is returned.
            if (!result) {
                //either deprecated error = success =false or error = exception
                if (MarchRequest.isDebug()) {
                    if (exception == null) {
                        exception = new RuntimeException(component.getName() +
                                (arouted ?
                                        ".deprecatedOnCall(" + mMarchRequest.getAction() + ")" :
                                        ".onCall(" + mMarchRequest.getAction() + ")")
                                + " failed : request = " + mMarchRequest);
                    }
                    throw new RuntimeException(exception);
                }
            }
            return result;
        }
    }
}
