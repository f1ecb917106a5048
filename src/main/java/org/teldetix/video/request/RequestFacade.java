/*
 * Static front for player network requests that forwards every call to one PlayerRequestExecutor
 * set through setDelegate. Until a delegate is set, the async methods do nothing,
 * executeRequestSync returns null and stringify falls back to toString. The enqueueRequest methods
 * go to enqueueBackground and the executeRequest methods go to enqueue; the variants without an
 * adapter pass null for it.
 */
package org.teldetix.video.request;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestExecutor;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

public class RequestFacade {

    private static PlayerRequestExecutor delegate;

    /**
     * Only the first non-null executor sticks, and later calls are ignored while one is set.
     * Passing null leaves the slot empty for a later call.
     */
    public static void setDelegate(PlayerRequestExecutor playRequestExcutor) {
        if (delegate == null)
            delegate = playRequestExcutor;
    }

    public static void enqueueRequest(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callback, Object... params) {
        if (delegate != null)
            delegate.enqueueBackground(context, request, callback, null, params);
    }

    public static void executeRequest(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callback, Object... params) {
        if (delegate != null)
            delegate.enqueue(context, request, callback, null, params);
    }

    public static void enqueueRequestWithAdapter(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callback, BaseResponseAdapter parser, Object... params) {
        if (delegate != null)
            delegate.enqueueBackground(context, request, callback, parser, params);
    }

    /**
     * Returns the delegate's executeSync result, or null when there is no delegate, which a caller
     * cannot tell apart from a null result.
     */
    public static <T> T executeRequestSync(Context context, PlayerRequestImpl<T> request, Object... params) {
        if (delegate != null)
            return delegate.executeSync(context, request, params);
        return null;
    }

    public static void executeRequestWithAdapter(Context context, PlayerRequestImpl request, IPlayerRequestCallBack callback, BaseResponseAdapter parser, Object... params) {
        if (delegate != null)
            delegate.enqueue(context, request, callback, parser, params);
    }

    public static void cancelRequest(PlayerRequestImpl request) {
        if (delegate != null)
            delegate.cancel(request);
    }

    /**
     * With a delegate, every value, null included, goes to buildRequestUrl. Without one, null
     * becomes an empty string and anything else becomes its toString, so stringify(5) gives 5.
     */
    public static String stringify(Object value) {
        if (delegate != null) {
            return delegate.buildRequestUrl(value);
        } else if (value == null) {
            return "";
        }
        return value.toString();
    }
}
