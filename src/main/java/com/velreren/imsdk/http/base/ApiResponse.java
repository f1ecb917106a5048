/*
 * Holds a response body as a string code and an untyped data payload.
 */
package com.velreren.imsdk.http.base;

/**
 * desc:  服务器的返回规定类型，这里采用简单的方式实现
 */
public class ApiResponse {
    public String code;
    public Object data;
}
