package com.iqiyi.hcim.http;

/** Reads the data text of an IM server's answer into the request's result type. */
public interface ResponseParser<T> {
    T parse(String value);
}
