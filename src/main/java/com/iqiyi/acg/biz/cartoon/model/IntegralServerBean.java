/*
 * Generic envelope holding a code, a message and a data payload of type T.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class IntegralServerBean<T> {
    public String code;
    public String msg;
    public T data;
}
