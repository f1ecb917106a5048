/*
 * Generic response wrapper holding a code, a message and a typed data payload.
 */
package com.iqiyi.acg.videocomponent.model;

public class VideoDetailModel<T> {
    public String code;
    public String msg;
    public T data;
}
