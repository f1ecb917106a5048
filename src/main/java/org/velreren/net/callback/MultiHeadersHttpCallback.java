package org.velreren.net.callback;

import java.util.List;
import java.util.Map;

/**
 * A request callback that also wants every header of the answer (a name may come more than once).
 */
public abstract class MultiHeadersHttpCallback<T> implements IHttpCallback<T> {

    public abstract void onResponse(T response, Map<String, List<String>> headers);

    @Override
    public void onResponse(T response) {
        onResponse(response, null);
    }
}
