package com.iqiyi.passportsdk.external.http;

/**
 * http请求的执行器.
 */
public interface HttpExecutor {
    /**
     * 请求并获得结果.
     *
     * @param request 描述请求的对象.
     */
    <T> void request(HttpRequest<T> request);
}
