/*
 * A message-only subclass of HttpException that callers can catch on its own.
 */
package com.iqiyi.dataloader.exception;

public class HttpClientException extends HttpException {

    public HttpClientException(String message) {
        super(message);

    }
}
