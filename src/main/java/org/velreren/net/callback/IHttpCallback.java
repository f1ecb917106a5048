package org.velreren.net.callback;

import org.velreren.net.exception.HttpException;

/**
 * The answer to a request sent with {@code Request.sendRequest}: the parsed result, or the error.
 */
public interface IHttpCallback<T> {
    void onResponse(T response);

    void onErrorResponse(HttpException error);
}
