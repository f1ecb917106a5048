/*
 * Lists seven HTTP request methods, from GET to OPTIONS, as enum constants.
 */
package com.iqiyi.sdk.cloud.upload.http.consts;

/**
 * <p>
 * 发送http请求的方式
 * </p>
 */
public enum HttpMethod {
    GET,
    HEAD,
    POST,
    DELETE,
    PUT,
    TRACE,
    OPTIONS;

    private HttpMethod() {
    }
}
