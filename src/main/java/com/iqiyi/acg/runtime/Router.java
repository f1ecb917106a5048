/*
 * Dispatches string route names to registered component handlers. route asks each handler in list
 * order and stops at the first one that reports success. Only when none does is the optional
 * fallback asked, and the boolean result tells the caller whether anything handled the route. The
 * other entry points all forward to route.
 */
package com.iqiyi.acg.runtime;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.runtime.router.ComponentHandler;

import java.util.ArrayList;
import java.util.List;

public class Router {
    /**
     * Handlers are asked in insertion order, so when several accept a route the earliest one wins.
     */
    private static List<ComponentHandler> routers = new ArrayList<>();

    /**
     * Optional; while it is null, a route that no handler accepts just returns false.
     */
    private static FallbackHandler fallbackHandler;

    public static void setFallbackHandler(FallbackHandler fallbackHandler) {
        Router.fallbackHandler = fallbackHandler;
    }

    public static boolean route(Context context, String router) {
        // Routes with no extra data, so handlers receive a null bundle.
        return route(context, router, null);
    }

    public static boolean route(Context context, String router, Bundle data) {
        boolean success = false;
        for (ComponentHandler handler : routers) {
            if (handler.handle(context, router, data)) {
                success = true;
                break;
            }
        }

        if (!success) {
            if (fallbackHandler != null) {
                success = fallbackHandler.handle(context, router, data);
            }
        }
        return success;
    }

    /** Same as {@link #route(Context, String, Bundle)}. */
    public static boolean navigate(Context context, String router, Bundle data) {
        return route(context, router, data);
    }

    /** Same as {@link #route(Context, String, Bundle)}. */
    public static boolean open(Context context, String router, Bundle data) {
        return route(context, router, data);
    }

    /** Same as {@link #route(Context, String, Bundle)}. */
    public static boolean openPage(Context context, String router, Bundle data) {
        return route(context, router, data);
    }

    /** Same as {@link #route(Context, String, Bundle)}: the event names a route. */
    public static boolean handleClickEvent(Context context, String event, Bundle data) {
        return route(context, event, data);
    }

    /**
     * The last-chance handler gets the same arguments and returns whether it handled the route.
     */
    public interface FallbackHandler {
        boolean handle(Context context, String router, Bundle bundle);
    }
}
