/*
 * Generic server envelope in which code and msg describe the outcome and data carries the payload
 * typed by T.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class CommunityServerBean<T> {
    public String code;
    public String msg;
    public T data;
}
