/*
 * Static facade that hands navigation requests to a router adapter registered at runtime: starting
 * registration, starting an activity with extras, and opening the internal web view. With no
 * adapter set, each request is silently dropped.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

public class PlayerRouterHelper {
    private static IRouterAdapter sRouterAdapter = null;

    /**
     * Passing null clears the adapter, after which every routing call becomes a no-op.
     */
    public static void setRouterWrapper(IRouterAdapter routerAdapter) {
        sRouterAdapter = routerAdapter;
    }

    public static void startWidthRegistration(@NonNull Context context, @NonNull String aid) {
        if (sRouterAdapter != null) {
            sRouterAdapter.startWidthRegistration(context, aid);
        }
    }

    public static void doStartActivityWithExtras(Context context, String intentName, Bundle bundle) {
        if (sRouterAdapter != null) {
            sRouterAdapter.doStartActivityWithExtras(context, intentName, bundle);
        }
    }

    public static void openWebViewContainerInternal(Context context, String redirectUrl) {
        if (sRouterAdapter != null) {
            sRouterAdapter.openWebViewContainerInternal(context, redirectUrl);
        }
    }
}
