package org.velreren.video.router.callback;

import android.content.Context;

/**
 * Told of one ActivityRouter.start: before and after the screen opens, when no screen is
 * registered for the route, or when opening it failed.
 */
public interface IRouteCallBack {
    void beforeOpen(Context context, String url);

    void afterOpen(Context context, String url);

    void notFound(Context context, String url);

    void error(Context context, String url, Throwable throwable);
}
