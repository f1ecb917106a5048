package com.iqiyi.lightning.http.exception;

/**
 * 用于客户端请求或服务端返回数据时异常，一般是由于http请求相关时所发生，而非程序错误</p>
 * 例如：<p>
 * 1.客户端为连接到服务端，抛出<code>{@link HttpClientException HttpClientException}</code>;<p>
 * 2.服务端异常时,抛出<code>{@link HttpServerException HttpServerException}</code>;<p>
 */

public class HttpException extends Exception {

    /**
     * Base type for client and server HTTP failures; message only.
     */
    public HttpException(String s){
        super(s);
    }
}
