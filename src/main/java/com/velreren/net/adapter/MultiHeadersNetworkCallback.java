package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/**
 * A callback that also gets every header of the response.
 */
public interface MultiHeadersNetworkCallback<T> extends INetworkCallback<T> {
    void onResponse(T response, Map<String, List<String>> headers);

    /** The answer without its headers: handed on with none. */
    @Override
    default void onResponse(T response) {
        onResponse(response, null);
    }
}
