package org.velreren.net.convert;

/**
 * Turns the bytes of an answer into the result of a request, and tells whether that result is good.
 */
public interface IResponseConvert<T> {
    T convert(byte[] data, String charset) throws Exception;

    boolean isSuccessData(T data);
}
