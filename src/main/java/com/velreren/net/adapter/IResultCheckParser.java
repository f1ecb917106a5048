package com.velreren.net.adapter;

/**
 * A parser that also tells whether a parsed result is a success; a failed one is delivered as an
 * error.
 */
public interface IResultCheckParser<T> extends IResponseParser<T> {
    boolean isSuccessData(T data);
}
