/*
 * Dispatches a route string with its Bundle to handlers. The AcgRouterInterface entries in the
 * list are tried in order, and the single RouterInterface set through init is consulted only when
 * none of them accepts.
 */
package com.iqiyi.acg.runtime;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.runtime.router.AcgRouterInterface;

import java.util.ArrayList;
import java.util.List;

public class AcgRouter {

    public interface RouterInterface {
        boolean tryRoute(Context context, String router, Bundle bundle);
    }

    /**
     * Replaced by each init call; null leaves no fallback handler.
     */
    private static RouterInterface mIRouter;
    private static List<AcgRouterInterface> mRouterList = new ArrayList<>();

    public static void init(RouterInterface iRouter) {
        mIRouter = iRouter;
    }

    /** Same as {@link #tryRoute(Context, String, Bundle)}. */
    public static boolean route(Context context, String router, Bundle bundle) {
        return tryRoute(context, router, bundle);
    }

    public static boolean navigate(Context context, String router, Bundle bundle) {
        return tryRoute(context, router, bundle);
    }

    public static boolean tryRoute(Context context, String router, Bundle bundle) {
        boolean isRemoteRoute = false;

        // The first handler that returns true wins, and later ones are not asked.
        for (AcgRouterInterface routerInterface : mRouterList) {
            if (routerInterface.tryRoute(context, router, bundle)) {
                isRemoteRoute = true;
                break;
            }
        }

        if (!isRemoteRoute) {
            if (mIRouter != null) {
                if (mIRouter.tryRoute(context, router, bundle)) {
                    isRemoteRoute = true;
                }
            }
        }

        // False when no handler accepted, including when init was never called and the list is
        // empty.
        return isRemoteRoute;
    }
}
