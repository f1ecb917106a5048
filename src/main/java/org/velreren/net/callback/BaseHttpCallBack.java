package org.velreren.net.callback;

import java.util.Map;

/**
 * A request callback that also wants the answer's headers (one value a name; null when the result
 * came from the cache).
 */
public abstract class BaseHttpCallBack<T> implements IHttpCallback<T> {

    public abstract void onResponse(T response, Map<String, String> headers);

    @Override
    public void onResponse(T response) {
        onResponse(response, null);
    }
}
