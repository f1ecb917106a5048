/*
 * A checked base exception for HTTP failures that carries only a message.
 */
package com.iqiyi.dataloader.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);

    }
}
