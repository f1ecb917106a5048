package com.iqiyi.acg.androidroutermap;

public class StepResolver {
    private final RouterHandler router;

    public StepResolver(RouterHandler router) {
        this.router = router;
    }

    public RouterStep resolveStep(String url) {
        // With no router, no step is resolved and null is returned.
        if (router == null) {
            return null;
        }
        return resolveChain(router, router.parseRouterStep(url));
    }

    // Follows the chain of next steps while each one is handled; returns the last handled step.
    private RouterStep resolveChain(RouterHandler router, RouterStep step) {
        // The result is the first step that handleRoute rejects, or the final step if every step is
        // handled. Recursion depth equals the chain length.
        if (step == null || router == null || !router.handleRoute(step)) {
            return step;
        }

        RouterStep next = resolveChain(router, step.getNextStep());
        // A null next falls back to the current step.
        return (next != null) ? next : step;
    }
}
