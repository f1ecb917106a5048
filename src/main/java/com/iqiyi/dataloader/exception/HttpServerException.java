/*
 * A message-only subclass of HttpException, separate from HttpClientException.
 */
package com.iqiyi.dataloader.exception;

public class HttpServerException extends HttpException {

    public HttpServerException(String message) {
        super(message);

    }
}
