/*
 * Passes a request down an interceptor list one element at a time and, once the list is empty,
 * calls the handler registered for the request's component. Each proceed gives the head
 * interceptor a new chain over the remaining elements; the interceptor continues by calling
 * proceed on it or ends the call by not doing so, and the boolean travels back up as the outcome.
 */
package com.iqiyi.acg.march;

import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.interceptor.Interceptor2;

import java.util.List;

/**
 * 调用链
 */
class MarchInterceptorChain implements Interceptor2.Chain {

    private final List<Interceptor2> interceptors;

    /**
     * Replaced by each proceed call.
     */
    private MarchRequest request;

    MarchInterceptorChain(List<Interceptor2> interceptors) {
        this.interceptors = interceptors;
    }

    MarchInterceptorChain(List<Interceptor2> interceptors, MarchRequest request) {
        this.interceptors = interceptors;
        this.request = request;
    }

    @Override
    public MarchRequest getRequest() {
        return request;
    }

    @Override
    public boolean proceed(MarchRequest request) {
        boolean success = false;
        this.request = request;

        final List<Interceptor2> interceptors = this.interceptors;

        if (interceptors != null && interceptors.size() > 0) {
            Interceptor2 choose = interceptors.get(0);
            // A view, not a copy. For DefaultInterceptor, A, DefaultInterceptor, the first gets a
            // chain over A and DefaultInterceptor, and the last gets an empty chain that reaches
            // the handler.
            List<Interceptor2> rest = interceptors.subList(1, interceptors.size());
            success = choose.intercept(new MarchInterceptorChain(rest, this.request));
        } else {
            ComponentHandler handler = March.getComponent(request.getComponentId());
            if (handler == null) {
                // An unknown component fails without throwing, even in debug.
                return false;
            }
            Exception exception = null;
            boolean deprecated = true;
            try {
                String action = request.getAction();
                // A null or empty action selects the single-argument onCall, named
                // deprecatedOnCall in the debug message.
                if (action != null && !"".equals(action)) {
                    success = handler.onCall(request, request.getContext(), request.getAction(), request.getParams());
                    deprecated = false;
                } else {
                    success = handler.onCall(request);
                }
            } catch (Exception e) {
                // A handler exception counts as failure and is kept as the cause for debug.
                e.printStackTrace();
                exception = e;
            }
            // In debug requests a failure is rethrown, wrapped, on the thread running the chain;
            // otherwise the chain just returns false.
            if (!success && request.isDebug()) {
                if (exception == null) {
                    String action = (deprecated ? ".deprecatedOnCall(" : ".onCall(") + request.getAction() + ")";
                    exception = new RuntimeException(handler.getName() + action + " failed : request = " + request);
                }
                throw new RuntimeException(exception);
            }

        }
        return success;
    }
}
