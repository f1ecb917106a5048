/*
 * HttpException subtype that only passes its message string to the parent constructor.
 */
package com.iqiyi.lightning.http.exception;

/**
 * 用于客户端请求时，未连接到服务器时抛出的异常信息</p>
 */

public class HttpClientException extends HttpException {

    public HttpClientException(String s)
    {
        super(s);
    }
}
