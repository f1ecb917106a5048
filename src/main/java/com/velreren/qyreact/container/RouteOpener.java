package com.velreren.qyreact.container;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.velreren.qyreact.utils.QYReactLog;

import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.router.ActivityRouter;

/**
 * A page's route (QYRouter.route from JS) opened by the React containers through the app's router:
 * a route url or a registry jump. The page hears (null, url) once the screen opened, else its error
 * callback hears (message, null).
 */
public final class RouteOpener {
    private static final String TAG = "RouteOpener";

    private RouteOpener() {
    }

    public static void open(Context context, String routeParam, final Callback callback,
                            final Callback errorCallback) {
        ActivityRouter.getInstance().start(context, routeParam, new IRouteCallBack() {
            @Override
            public void beforeOpen(Context context, String url) {
            }

            @Override
            public void afterOpen(Context context, String url) {
                if (callback != null) {
                    callback.invoke(null, url);
                }
            }

            @Override
            public void notFound(Context context, String url) {
                QYReactLog.e(TAG, "no route for " + url);
                if (errorCallback != null) {
                    errorCallback.invoke("route not found", null);
                }
            }

            @Override
            public void error(Context context, String url, Throwable throwable) {
                QYReactLog.e(TAG, "route " + url + " failed: " + throwable);
                if (errorCallback != null) {
                    errorCallback.invoke("route failed", null);
                }
            }
        });
    }
}
