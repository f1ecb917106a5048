package com.velreren.net.adapter;

/**
 * The answer to an {@link HttpRequest}: the parsed result or the error.
 */
public interface INetworkCallback<T> {
    void onResponse(T response);

    void onErrorResponse(Exception e);
}
