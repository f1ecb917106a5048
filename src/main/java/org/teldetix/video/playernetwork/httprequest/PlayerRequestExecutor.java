/*
 * Abstract contract for running player HTTP requests: a synchronous call that returns the typed
 * result, two queued variants that report through a callback and parse with a response adapter,
 * URL building, and cancellation.
 */
package org.teldetix.video.playernetwork.httprequest;

import android.content.Context;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;

public abstract class PlayerRequestExecutor {
    public abstract <T> T executeSync(Context context,PlayerRequestImpl<T> request, Object... extras);
    public abstract void enqueue(Context context,PlayerRequestImpl playerRequest, IPlayerRequestCallBack callBack, BaseResponseAdapter responseAdapter, Object... extras);
    public abstract void enqueueBackground(Context context,PlayerRequestImpl playerRequest, IPlayerRequestCallBack callBack, BaseResponseAdapter responseAdapter, Object... extras);
    public abstract String buildRequestUrl(Object object);
    public abstract void cancel(PlayerRequestImpl playerRequest);
}
