package com.velreren.net.adapter;

/**
 * Turns a response body into the request's result.
 */
public interface IResponseParser<T> {
    T parse(byte[] data, String charset) throws Exception;
}
