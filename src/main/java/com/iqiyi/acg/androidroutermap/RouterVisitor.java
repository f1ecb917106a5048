/*
 * Walks a chain of route steps parsed by a RouterHandler, handling each one in order until one
 * fails or the chain ends.
 */
package com.iqiyi.acg.androidroutermap;

public class RouterVisitor {
    private final RouterHandler mHandler;
    public RouterVisitor(RouterHandler handler) {
        mHandler = handler;
    }

    /**
     * 解析某一step，返回当前需要处理的step，以及随着处理，更新当前step为之后需要处理的step
     */
    public RouterStep visitRouterStep(String step) {
        return visitRouterStep(mHandler,
                mHandler.parseRouterStep(step));
    }

    /**
     * 解析某一step，返回当前需要处理的step，以及随着处理，更新当前step为之后需要处理的step
     */
    private RouterStep visitRouterStep(RouterHandler handler, RouterStep routerStep) {
        // Returns the first step the handler rejects. If all steps succeed, it returns the last
        // one, because a null next step makes the recursion fall back to the current step.
        // Example: for A, B, C where C fails, the result is C.
        if(routerStep != null && handler != null
                && handler.handleRoute(routerStep)) {
            RouterStep step = visitRouterStep(handler, routerStep.getNextStep());
            if(step == null) {
                step = routerStep;
            }
            return step;
        } else {
            return routerStep;
        }
    }
}
