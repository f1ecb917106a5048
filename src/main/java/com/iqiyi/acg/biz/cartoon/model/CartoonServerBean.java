/*
 * Generic server response: code, msg and a data payload typed by T.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class CartoonServerBean <T> {
    public String code;
    public String msg;
    public T data;

}
