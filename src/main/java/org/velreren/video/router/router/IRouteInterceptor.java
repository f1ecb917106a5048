package org.velreren.video.router.router;

import android.content.Context;

import org.velreren.video.router.intent.QYIntent;

/**
 * Sees each route before ActivityRouter opens it; answering true means it took the route over.
 */
public interface IRouteInterceptor {
    boolean intercept(Context context, QYIntent intent);
}
