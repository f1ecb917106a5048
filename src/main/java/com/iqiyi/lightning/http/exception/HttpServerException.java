/*
 * HttpException subtype whose message is fixed at construction and read back through getMessage.
 */
package com.iqiyi.lightning.http.exception;

/**
 * 服务端返回数据错误时，抛出该异常<p>
 * 具体信息由{@link HttpServerException#getMessage() getMessage}获得<p>
 */

public class HttpServerException extends HttpException {
    public HttpServerException(String s) {
        super(s);
    }
}
