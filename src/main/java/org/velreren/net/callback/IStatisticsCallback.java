package org.velreren.net.callback;

import org.velreren.net.Request;
import org.velreren.net.exception.HttpException;

/**
 * Told of each request that ends in an error (set on HttpManager's Builder).
 */
public interface IStatisticsCallback {
    void onHttpRequestError(Request<?> request, HttpException e);
}
