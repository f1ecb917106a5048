/*
 * Holds a string code, a message and a payload whose type T the caller chooses.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class OpenAPIServerBean<T> {
    public String code;
    public String msg;
    public T data;
}
